/*
 * Serves the report and attachment files of an extended offline update from its temporary
 * directory. The report is the first .xml or .json entry directly in the directory and is cached
 * once found; an attachment is the named file inside a subfolder named by its id, with the id used
 * as the file name when none is given.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class OfflineExtendedUpdateAttachmentsProvider implements AttachmentsProvider {

	private final File temporaryDirectory;
	private File report = null;

	public OfflineExtendedUpdateAttachmentsProvider(File temporaryDirectory) {
		this.temporaryDirectory = temporaryDirectory;
	}

	@Override
	public File getReport() throws IOException {
		// A missing report leaves the field null, so the search is repeated on the next call.
		if (report == null) {
			File[] allFiles = temporaryDirectory.listFiles();
			if (allFiles != null) {
				final Path dir = temporaryDirectory.toPath();
				// Depth 1 covers only direct children; with several matches, which one comes first
				// is not defined.
				try (Stream<Path> stream = Files.find(dir, 1, (file, attributes) -> {
					String fileName = file.getFileName().toString();
					return fileName.endsWith(".xml") || fileName.endsWith(".json");
				})) {
					Path path = stream.findFirst().orElse(null);
					report = path != null ? path.toFile() : null;
				}
			} else {
				throw new BumblebeeException("Could not get a list of files from " + temporaryDirectory.getAbsolutePath());
			}
		}
		return report;
	}

	@Override
	public File getAttachment(Attachment attachmentInfo) throws IOException {
		String fileId = attachmentInfo.getId();
		String fileName = attachmentInfo.getFileName();
		if (StringUtils.isEmpty(fileName)) {
			fileName = fileId;
		}
		File attachDir = new File(temporaryDirectory, fileId);
		if (!attachDir.exists()) {
			// Inconsistent state (there should be an attachment to consider):
			return null;
		}
		// Rejects paths that normalize outside or onto the directory: base /t, id a and name
		// ../../x give /x and throw, while name .. gives /t and also throws.
		final Path baseDir = temporaryDirectory.toPath().toAbsolutePath().normalize();
		Path path = baseDir.resolve(fileId).resolve(fileName).normalize();
		if (!path.startsWith(baseDir) || path.equals(baseDir)) {
			throw new BumblebeeException("Attachment path is outside of " + temporaryDirectory.getAbsolutePath());
		}
		File attach = path.toFile();
		if (attach.exists()) {
			return attach;
		}

		// No attachment found:
		return null;
	}
}
