/*
 * Spring service that builds a fresh DefaultAttachmentProvider for each request's multipart files
 * and temporary directory.
 */
package com.ixtaren.bumblebee.server.updateqcbulk;

import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.AttachmentsProviderFactory;

import java.io.File;

import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

@Service(DefaultAttachmentsProviderFactory.SERVICE_NAME)
public class DefaultAttachmentsProviderFactory implements AttachmentsProviderFactory {

    public static final String SERVICE_NAME = "bulkAttachmentsProviderFactory";

    @Override
    public AttachmentsProvider create(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir) {
        return new DefaultAttachmentProvider(multipartFiles, tempDir);
    }

}
