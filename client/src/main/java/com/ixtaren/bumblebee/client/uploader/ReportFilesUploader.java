/*
 * Contract for sending a batch of report files to Bumblebee; the four format names below are the
 * lowercase keys ReportFilesUploaderFactory maps to the matching uploader, and any other name gets
 * the default one.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApiProvider;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;
import java.util.List;

public interface ReportFilesUploader {
    String JASMINE_REPORT = "jasmine";
    String SERENITY_REPORT = "serenity";
    String ALLURE_REPORT = "allure";
    String UFT_REPORT = "uft";

    void sendReportFiles(BumblebeeApiProvider bumblebeeApiProvider, BulkUpdateParameters updateParams, BuildLogger logger,
            List<File> filesToUpload, String workspacePath) throws Exception;
}
