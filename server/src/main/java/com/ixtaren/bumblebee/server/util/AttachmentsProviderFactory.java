package com.ixtaren.bumblebee.server.util;

import java.io.File;

import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

/**
 * Builds the provider that saves a request's files under the given temporary directory.
 */
public interface AttachmentsProviderFactory {

    AttachmentsProvider create(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir);
}
