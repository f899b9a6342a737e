package com.ixtaren.bumblebee.server.model;

import java.io.File;

/**
 * A file to attach in ALM, with the name it is uploaded under.
 */
public class AttachmentFile {
    private final String name;
    private final File attachment;

    /**
     * The attachment is uploaded under the file's own name.
     */
    public AttachmentFile(File attachment) {
        this(attachment.getName(), attachment);
    }

    public AttachmentFile(String name, File attachment) {
        this.name = name;
        this.attachment = attachment;
    }

    public String getName() {
        return name;
    }

    public File getAttachment() {
        return attachment;
    }
}
