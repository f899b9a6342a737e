/*
 * Resolves Allure attachment references to files uploaded with the request. Each attachment's
 * source is matched against plain file names, and the result is renamed after the attachment's
 * display name.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.commons.util.FileUtils;

import io.qameta.allure.entity.Attachment;

import java.io.File;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Default implementation of {@link AttachmentsHelper} interface.
 *
 */
public class DefaultAttachmentsHelper implements AttachmentsHelper {

    private Map<String, File> nameToFileMap;

    public DefaultAttachmentsHelper(AttachmentsProvider attachmentsProvider) {
        // The index is built once, here. Collectors.toMap throws IllegalStateException if two
        // uploaded files share a name.
        nameToFileMap = attachmentsProvider.getAttachments().parallelStream()
                .collect(Collectors.toMap(file -> file.getName(), file -> file));
    }

    @Override
    public AttachmentFile getAttachment(Attachment attachment) {
        String source = attachment.getSource();
        File attachmentFile = nameToFileMap.get(source);
        // An unknown source yields null; the caller turns this into a warning.
        if (attachmentFile == null) {
            return null;
        }
        FileUtils.FileNameAndExtension fileNameAndExtension = FileUtils.getFileNameAndExtenstion(attachmentFile);
        // The display name gets the uploaded file's extension, as FileUtils returns it, appended
        // directly. The stored file is still the original upload.
        return new AttachmentFile(attachment.getName() + fileNameAndExtension.getExtension(), attachmentFile);
    }

}
