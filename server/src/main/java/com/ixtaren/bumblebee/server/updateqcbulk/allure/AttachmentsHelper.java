package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import io.qameta.allure.entity.Attachment;

/**
 * A helper that provides access to attachments in AllureReport.
 *
 */
public interface AttachmentsHelper {

    /**
     * {0} is filled with the attachment source. That is the stored file name that could not be
     * found among the uploaded attachments.
     */
    ThreadLocalMessageFormat MISSING_ATTACHMENT_MESSAGE_FORMAT =
            new ThreadLocalMessageFormat("Could not find an attachment with name: {0}, please check your request");

    /**
     * Returns an attachment with a specified name.
     * 
     * @param attachment
     * @return if specified attachment is missing in the report returns null
     */
    AttachmentFile getAttachment(Attachment attachment);
}
