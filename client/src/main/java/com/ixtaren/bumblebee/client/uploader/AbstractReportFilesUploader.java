/*
 * Runs the upload loop shared by the report formats. It rejects an empty file list, logs the
 * parameters, opens one BumblebeeApi for the whole batch, hands each file to the subclass's
 * sendSingleTestReport, and closes the API afterwards. A file that returns false does not stop the
 * loop; such failures are collected and turned into one exception after every file is tried. An
 * exception thrown by a subclass aborts the remaining files.
 */
package com.ixtaren.bumblebee.client.uploader;

import com.ixtaren.bumblebee.client.ParametersLogger;
import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiProvider;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

abstract class AbstractReportFilesUploader implements ReportFilesUploader {
    public static final String UPLOAD_DONE = "Bumblebee: Upload done";
    public static final String CONTINUOUS_LINE = "--------------------------";

    @Override
    public void sendReportFiles(BumblebeeApiProvider bumblebeeApiProvider, BulkUpdateParameters updateParams,
            BuildLogger logger, List<File> filesToUpload, String workspacePath) throws Exception {
        if (filesToUpload.isEmpty()) {
            throw new Exception("Bumblebee: Did not find any file matching the pattern " + updateParams.getResultPattern()
                    + ". Please check pattern.");
        }
        ParametersLogger.THE_INSTANCE.logParameters(updateParams, logger);
        boolean errorSeen = false;
        // The parameter timeout is converted from minutes to seconds for the API, e.g. 2 minutes
        // becomes 120, and the result is narrowed to int.
        final BumblebeeApi bumblebeeApi = bumblebeeApiProvider.provide(updateParams.getBumbleBeeUrl(),
                (int) TimeUnit.MINUTES.toSeconds(updateParams.getTimeOut()), updateParams.isTrustSelfSignedCerts());
        Throwable failure = null;
        try {
            for (File fileToUpload : filesToUpload) {
                boolean fileUploaded = sendSingleTestReport(fileToUpload, bumblebeeApi, updateParams, logger, workspacePath);
                if (!fileUploaded && !errorSeen) {
                    errorSeen = true;
                }
                logger.info(CONTINUOUS_LINE);
            }
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            if (bumblebeeApi != null) {
                // When the loop has already failed, an error from close is attached as suppressed
                // so it does not replace the original exception.
                if (failure != null) {
                    try {
                        bumblebeeApi.close();
                    } catch (Throwable t) {
                        failure.addSuppressed(t);
                    }
                } else {
                    bumblebeeApi.close();
                }
            }
        }

        // Checked only after the API is closed, so every file has been attempted before the batch
        // is reported as failed.
        if (errorSeen) {
            throw new Exception("Bumblebee: Could not upload results to HP ALM using the following parameters: " + updateParams
                    + " , HP URL " + updateParams.getAlmUrl() + ". Please check settings.");
        }

        logger.info(UPLOAD_DONE);
    }

    protected abstract boolean sendSingleTestReport(File fileToUpload, BumblebeeApi bumblebeeApi,
            BulkUpdateParameters updateParams, BuildLogger logger, String workspacePath) throws Exception;
}
