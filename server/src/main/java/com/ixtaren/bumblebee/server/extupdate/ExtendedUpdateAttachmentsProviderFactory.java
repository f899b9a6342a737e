/*
 * Spring service bean, named by SERVICE_NAME, that builds an ExtendedUpdateAttachmentsProvider
 * from one request's multipart files and the temp directory.
 */
package com.ixtaren.bumblebee.server.extupdate;

import java.io.File;

import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

/**
 * AttachmentsProviderFactory implementation for extended update servlet.
 *
 */
@Service(ExtendedUpdateAttachmentsProviderFactory.SERVICE_NAME)
public class ExtendedUpdateAttachmentsProviderFactory implements AttachmentsProviderFactory {

	/**
	 * Name of the service bean.
	 */
	public static final String SERVICE_NAME = "extendedAttachmentsProviderFactory";

	/**
	 * A new provider is made on each call because it caches the report and saved attachment files,
	 * so that state stays with a single request.
	 */
	@Override
	public AttachmentsProvider create(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir) {
		return new ExtendedUpdateAttachmentsProvider(multipartFiles, tempDir);
	}

}
