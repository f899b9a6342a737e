/*
 * Uploads Serenity JSON reports: each file is parsed with SerenityJsonParser, and
 * SerenityResourcesFactory builds ReportResources from the parsed report, after which both go to
 * the API.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.SerenityResourcesFactory;
import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.serenity.json.SerenityJsonParser;
import com.ixtaren.bumblebee.serenity.json.SerenityReport;

import java.io.File;

public class SerenityReportFilesUploader extends AbstractReportFilesUploader implements ReportFilesUploader {

	@Override
	protected boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi, 
			BulkUpdateParameters updateParams, BuildLogger logger, String workspacePath) throws Exception {
		SerenityReport serenityReport = new SerenityJsonParser().parseSerenityReport(fileToUpload);
        // Resources are resolved relative to the directory holding the report file, given as a
        // path string; the workspace path is not used.
        ReportResources serenityResources = SerenityResourcesFactory.THE_INSTANCE.create(serenityReport,
                fileToUpload.getParent(), logger);
        return bumblebeeApi.sendSingleTestReport(updateParams, fileToUpload, logger, serenityResources);
	}

}
