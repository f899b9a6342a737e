/*
 * Uploads one Allure JSON result at a time together with the attachment files its stages and steps
 * refer to. The result file is read into a TestResult with Allure's Jackson mapper. Attachments
 * are then gathered from the before stages, the after stages and the test stage, recursing through
 * nested steps. They are passed to the API as screenshots alongside the original file.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import io.qameta.allure.context.JacksonContext;
import io.qameta.allure.entity.Attachment;
import io.qameta.allure.entity.StageResult;
import io.qameta.allure.entity.Step;
import io.qameta.allure.entity.TestResult;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllureReportFilesUploader extends AbstractReportFilesUploader{
    @Override
    protected boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi, BulkUpdateParameters updateParams,
            BuildLogger logger, String workspacePath) throws Exception {
        logger.info("Parsing Allure report file: " + fileToUpload.getAbsolutePath());
        TestResult testResult = new JacksonContext().getValue().readValue(fileToUpload, TestResult.class);
        // Attachments are looked up in a folder named attachments beside the result file's own
        // directory, e.g. for results/data/t.json the folder is results/attachments.
        Path attachmentsFolder = fileToUpload.toPath().getParent().resolveSibling("attachments");
        List<File> attachments = new ArrayList<>();
        addAttachmentsForStages(testResult.getBeforeStages(), attachmentsFolder, attachments, logger);
        addAttachmentsForStages(testResult.getAfterStages(), attachmentsFolder, attachments, logger);
        StageResult testStage = testResult.getTestStage();
        // The test stage is a single object rather than a list, so it is wrapped to reuse the
        // stage walker and skipped when absent.
        if (testStage != null) {
            addAttachmentsForStages(Arrays.asList(testStage), attachmentsFolder, attachments, logger);
        }
        ReportResources resources = new ReportResources();
        resources.setScreenShots(attachments);
        return bumblebeeApi.sendSingleTestReport(updateParams, fileToUpload, logger, resources);
    }

    /**
     * Appends to attachments in stage order: each stage's own attachments first, then those of its
     * top-level steps, each of which recurses into its sub-steps; null or empty lists and null
     * stages add nothing.
     */
    private void addAttachmentsForStages(List<StageResult> stageResults, Path attachmentsFolder, List<File> attachments,
            BuildLogger logger) {
        if (stageResults != null && !stageResults.isEmpty()) {
            for (StageResult result : stageResults) {
                if (result == null) {
                    continue;
                }
                addAttachments(result.getAttachments(), attachmentsFolder, attachments, logger);
                List<Step> steps = result.getSteps();
                if (steps != null && !steps.isEmpty()) {
                    for (Step step : steps) {
                        addAttachments(step, attachmentsFolder, attachments, logger);
                    }
                }
            }
        }
    }

    /**
     * Depth-first: a step's own attachments are added before those of its sub-steps, so the final
     * list follows the report's nesting order.
     */
    private void addAttachments(Step step, Path attachmentsFolder, List<File> attachments, BuildLogger logger) {
        addAttachments(step.getAttachments(), attachmentsFolder, attachments, logger);
        List<Step> subSteps = step.getSteps();
        if (subSteps != null && !subSteps.isEmpty()) {
            for (Step subStep : subSteps) {
                addAttachments(subStep, attachmentsFolder, attachments, logger);
            }
        }
    }

    private void addAttachments(List<Attachment> attachments, Path attachmentsFolder, List<File> allAttachments,
            BuildLogger logger) {
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment attach : attachments) {
                // Each attachment's source name is resolved against the attachments folder;
                // missing files are logged as errors and skipped rather than failing the upload,
                // and duplicates are not filtered.
                File attachFile = attachmentsFolder.resolve(attach.getSource()).toFile();
                logger.info("Adding attachment file: " + attachFile.getAbsolutePath());
                if (!attachFile.exists()) {
                    logger.error("Could not find attachment file: " + attachFile.getAbsolutePath());
                    continue;
                }
                allAttachments.add(attachFile);
            }
        }
    }
}
