package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

/**
 * Upload the given reports for the provided parameters (ALM credentials, etc)
 */
public interface ReportsUploader {
    /**
     * Uploads the given reports for the provided parameters into the ALM project.
     *
     * @param updateParameters parameters based on which the processing is done, for example ALM credentials,
     *                         project domain, etc
     * @param attachmentProvider provider of attachments, which can be added to the uploaded test-cases
     * @param tempDirectory the temporary directory to write temporary data to
     * @return upload result with the processed test-cases and upload duration.
     */
    UploadResult uploadReport(BulkUpdateParameters updateParameters, AttachmentsProvider attachmentProvider, TemporaryDirectory tempDirectory);
}
