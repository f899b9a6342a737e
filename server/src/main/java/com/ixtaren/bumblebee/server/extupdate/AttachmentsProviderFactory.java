package com.ixtaren.bumblebee.server.extupdate;

import java.io.File;

import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

/**
 * Factory that creates new AttachmentsProvider for extended update service.
 *
 */
public interface AttachmentsProviderFactory {

	/**
	 * Constructs instance of AttachmentsProvider.
	 * 
	 * @param multipartFiles
	 *            map of name-value pairs.
	 * @param tempDir
	 *            base temp directory of the service.
	 * @return new instance of attachments provider.
	 */
	AttachmentsProvider create(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir);
}
