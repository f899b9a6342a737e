/*
 * Enum singleton factory whose create ignores the multipart files and returns an
 * OfflineExtendedUpdateAttachmentsProvider over the given temporary directory, so attachments are
 * read from disk.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProviderFactory;

import java.io.File;

import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

public enum OfflineExtendedUpdateAttachmentsProviderFactory implements AttachmentsProviderFactory {
	THE_INSTANCE;

	@Override
	public AttachmentsProvider create(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir) {
		return new OfflineExtendedUpdateAttachmentsProvider(tempDir);
	}

}
