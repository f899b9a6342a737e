package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.server.util.MultipartFilesUtils;
import com.ixtaren.commons.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

/**
 * AttachmentsProvider implementation that provides access to attachments
 * transferred to the servlet in request.
 *
 */
public class ExtendedUpdateAttachmentsProvider implements AttachmentsProvider {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedUpdateAttachmentsProvider.class);

	/**
	 * Base temp directory of the bumblebee.
	 */
	private final File tempDir;

	/**
	 * List of multipart objects from mutli-part request.
	 */
	private final MultiValueMap<String, MultipartFile> multipartFiles;

	/**
	 * Stores reference to the report file once it's read.
	 */
	private File report;

	/**
	 * Cache of attachment files by attachment id.
	 */
	private final Map<String, File> attachments = new HashMap<>();

	/**
	 * Constructor.
	 * 
	 * @param multipartFiles
	 *            map of name-value pairs.
	 * @param tempDir
	 *            base temp directory of the bumblebee service.
	 */
    public ExtendedUpdateAttachmentsProvider(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir) {
        // Both values are stored as given. The report and attachment caches are unsynchronized, so
        // an instance must stay on one thread.
        this.tempDir = tempDir;
        this.multipartFiles = multipartFiles;
    }

	@Override
	public File getReport() throws IOException {
		// The report is cached after the first successful lookup. With no parts, null is returned
		// and the lookup is retried on the next call.
		if (report == null) {
			// The report is taken from the first entry of the single-value view, with each name
			// mapped to its first part.
			Iterator<Map.Entry<String, MultipartFile>> it = multipartFiles.toSingleValueMap().entrySet().iterator();
			if (it.hasNext()) {
				MultipartFile multipart = it.next().getValue();
				report = MultipartFilesUtils.getAttachmentFromRequest(tempDir, multipart);
			}
		}
		return report;
	}

	@Override
	public File getAttachment(Attachment attachmentInfo) throws IOException {
		String id = attachmentInfo.getId();
		// Each attachment id is saved to disk at most once per provider. Later requests, such as
		// one per ALM id, reuse the file.
		File attachment = attachments.get(id);
		if (attachment != null) {
			return attachment;
		}
		MultipartFile multiPart = multipartFiles.getFirst(id);
		// An unknown id is not cached, so every call checks the request again and returns null.
		if (multiPart == null) {
			return null;
		}
		attachment = saveAttachmentsFile(attachmentInfo, multiPart);
		attachments.put(id, attachment);
		return attachment;
	}

	/**
	 * Saves the attachment with the specific id in temp directory.
	 * 
	 * @param attachmentInfo
	 *            attachment info from the test results archive.
	 * @param multipartFile
	 *            multi-part object that represents the attachment.
	 * @return the saved file object.
	 * @throws IllegalStateException
	 *             thrown in case of any illegal state errors.
	 * @throws IOException
	 *             thrown in case of any IO errors.
	 */
	private File saveAttachmentsFile(Attachment attachmentInfo, MultipartFile multipartFile) throws IllegalStateException, IOException {
		// The file goes to tempDir/<id>/<fileName>, for example tempDir/a1/log.txt, so equal file
		// names under different ids do not collide. An empty file name falls back to the id.
		String fileId = attachmentInfo.getId();
		String fileName = attachmentInfo.getFileName();
		if (StringUtils.isEmpty(fileName)) {
			fileName = fileId;
		}
		File tempDirectory = resolveInside(tempDir, fileId);
		FileUtils.createDirectory(tempDirectory);
		File file = resolveInside(tempDirectory, fileName);
		LOGGER.debug("Saving " + fileName + " to temp directory " + tempDirectory.getAbsolutePath());
		multipartFile.transferTo(file);
		return file;
	}

	/**
	 * Resolves the given name against the base directory and ensures that the
	 * result is located inside of that directory.
	 * 
	 * @param baseDir
	 *            base directory.
	 * @param name
	 *            name of the child entry.
	 * @return resolved file object.
	 * @throws IOException
	 *             thrown if the name points outside of the base directory.
	 */
	private static File resolveInside(File baseDir, String name) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the check. The names "." and
		// "../x" are both rejected.
		File resolved = new File(baseDir, name);
		File canonicalBase = baseDir.getCanonicalFile();
		File canonicalResolved = resolved.getCanonicalFile();
		// The result must be strictly below the base, so a name resolving to the base itself also
		// throws.
		if (canonicalResolved.equals(canonicalBase) || !canonicalResolved.toPath().startsWith(canonicalBase.toPath())) {
			throw new IOException("Invalid attachment path: " + name);
		}
		return resolved;
	}
}
