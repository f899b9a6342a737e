/*
 * Supplies the reports and attachments of a bulk offline update from a directory that is checked
 * at construction to exist and be a directory. Reports are the regular files directly in it;
 * attachments are all entries of the subfolder that FolderLocations picks for it.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.FolderLocations;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OfflineUpdateAttachmentsProvider implements AttachmentsProvider {

	private final File attachmentsDir;

	public OfflineUpdateAttachmentsProvider(File attachmentsDir) {
		if (attachmentsDir == null) {
			throw new NullPointerException("Attachments directory is null");
		}
		if (!attachmentsDir.exists()) {
			throw new IllegalArgumentException("Attachments directory: " + attachmentsDir.getAbsolutePath() + " does not exist");
		}
		if (!attachmentsDir.isDirectory()) {
			throw new IllegalArgumentException(attachmentsDir.getAbsolutePath() + " is not a directory");
		}
		this.attachmentsDir = attachmentsDir;
	}

	@Override
	public List<File> getReports() {
		// Subfolders, including the attachments folder, are excluded; a null result means the
		// listing failed.
		File[] files = attachmentsDir.listFiles(file -> file.isFile());
		if (files == null) {
			throw new IllegalStateException("Could not get list of attachments from: " + attachmentsDir.getAbsolutePath());
		}
		return Arrays.asList(files);
	}

	@Override
	public List<File> getAttachments() {
		File attachDir = FolderLocations.getAttachmentsDirectory(attachmentsDir);
		// A missing attachments folder is normal and yields an empty list.
		if (!attachDir.exists()) {
			return Collections.emptyList();
		}
		// There is no filter here, so subfolders are returned too.
		File[] attachments = attachDir.listFiles();
		if (attachments == null) {
			throw new IllegalStateException("Could not get list of attachments from: " + attachmentsDir.getAbsolutePath());
		}
		return Arrays.asList(attachments);
	}
}
