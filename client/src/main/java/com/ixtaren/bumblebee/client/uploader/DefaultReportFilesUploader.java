/*
 * Fallback uploader for formats without a dedicated handler: each file is sent to the API as is,
 * with no parsed resources or attachments.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;

public class DefaultReportFilesUploader extends AbstractReportFilesUploader implements ReportFilesUploader {

    @Override
    protected boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi, BulkUpdateParameters updateParams,
            BuildLogger logger, String workspacePath) throws Exception {
        // Uses the API overload that takes no ReportResources.
        return bumblebeeApi.sendSingleTestReport(updateParams, fileToUpload, logger);
    }

}
