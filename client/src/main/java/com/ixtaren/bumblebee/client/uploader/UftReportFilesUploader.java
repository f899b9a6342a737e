/*
 * Uploads UFT XML result files together with the screenshots they reference. Each file is loaded
 * into a DomHelper, and two XPath queries collect custom step image paths and snapshot reference
 * attributes. The files that exist are sent to the API as screenshots with the report.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.DomHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UftReportFilesUploader extends AbstractReportFilesUploader implements ReportFilesUploader {

    @Override
    protected boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi, BulkUpdateParameters updateParams,
            BuildLogger logger, String workspacePath) throws Exception {
        logger.info("Parsing UFT report file: " + fileToUpload.getAbsolutePath());
        DomHelper domHelper = new DomHelper(fileToUpload);
        List<File> attachments = new ArrayList<>();
        File baseFolder = fileToUpload.getParentFile();
        // Custom step images are gathered before snapshot references, which fixes their order in
        // the screenshot list.
        addAttachments(baseFolder, domHelper, "//StepCustomImagePath", attachments, logger);
        addAttachments(baseFolder, domHelper, "//Snapshot/@reference", attachments, logger);
        ReportResources resources = new ReportResources();
        resources.setScreenShots(attachments);
        return bumblebeeApi.sendSingleTestReport(updateParams, fileToUpload, logger, resources);
    }

    /**
     * Each selected node's text, which for an attribute is its value, is taken as a path relative
     * to the report's folder, e.g. report out/run/Results.xml with reference Img1.png gives
     * out/run/Img1.png; missing files are logged and skipped, and no matching nodes means nothing
     * is added.
     */
    private void addAttachments(File baseFolder, DomHelper domHelper, String xpath, List<File> attachments, BuildLogger logger) {
        final NodeList nodes = domHelper.selectNodeList(xpath);
        if (nodes == null || nodes.getLength() == 0) {
            return;
        }
        for (int i = 0; i < nodes.getLength(); ++i) {
            final Node item = nodes.item(i);
            final File file = new File(baseFolder, item.getTextContent());
            if (file.exists()) {
                logger.info("Adding screenshot file: " + file.getAbsolutePath());
                attachments.add(file);
            } else {
                logger.error("Could not find the screenshot file: " + file.getAbsolutePath());
            }
        }
    }

}
