package com.ixtaren.bumblebee.server.util;

import java.io.File;
import java.util.List;

/**
 * The report files and the attachments of one bulk update.
 */
public interface AttachmentsProvider {

    List<File> getReports();

    List<File> getAttachments();
}
