/*
 * Uploads Jasmine JSON reports: each file is parsed with JasmineJsonParser, and the suites plus
 * the report's screenshot path are turned into ReportResources that go to the API with the file.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.ReportResourcesFactory;
import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.jasmine.json.JasmineJsonParser;
import com.ixtaren.bumblebee.jasmine.json.JasmineReport;

import java.io.File;

public class JasmineReportFilesUploader extends AbstractReportFilesUploader implements ReportFilesUploader {

	@Override
	protected boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi, BulkUpdateParameters updateParams,
			BuildLogger logger, String workspacePath) throws Exception {
		JasmineReport jasmineReport = new JasmineJsonParser().parseJasmineReport(fileToUpload);
        // The workspace path from the batch call is passed through here, unlike the other
        // uploaders, which ignore it.
        ReportResources jasmineResources = ReportResourcesFactory.THE_INSTANCE.create(jasmineReport.getSuites(), workspacePath, jasmineReport.getScreenshotPath());
        return bumblebeeApi.sendSingleTestReport(updateParams, fileToUpload, logger, jasmineResources);
	}

}
