/*
 * Supplies report files and other attachments from a multipart request, written to files under a
 * temporary directory. Parts under the key "reportfile" are reports. Every other key contributes
 * at most its first file as an attachment. Both lists are built on first request and cached, so
 * the files are written once per provider instance.
 */
package com.ixtaren.bumblebee.server.updateqcbulk;

import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.FolderLocations;
import com.ixtaren.bumblebee.server.util.MultipartFilesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

public class DefaultAttachmentProvider implements AttachmentsProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultAttachmentProvider.class);

    private final File tempDir;
    private final MultiValueMap<String, MultipartFile> multipartFiles;
    /**
     * Lazily filled caches; null means not yet built.
     */
    private List<File> reports;
    private List<File> attachments;

    public DefaultAttachmentProvider(MultiValueMap<String, MultipartFile> multipartFiles, File tempDir) {
        this.tempDir = tempDir;
        this.multipartFiles = multipartFiles;
    }

    @Override
    public List<File> getReports() {
        // Only the first call writes files; later calls return the same cached list.
        if (reports == null) {
            // A request without "reportfile" parts yields an empty part list instead of null.
            List<MultipartFile> parts = multipartFiles.getOrDefault("reportfile", Collections.emptyList());
            try {
                reports = MultipartFilesUtils.getAttachmentsFromRequest(tempDir, parts);
            } catch (IOException ex) {
                // The checked IOException is rethrown unchecked, so callers of this interface
                // method need not declare it. The cache stays null and a later call retries.
                throw new BumblebeeException("Could not get report files from request: " + ex.getMessage(), ex);
            }
        }
        return reports;
    }

    @Override
    public List<File> getAttachments() {

        if (attachments == null) {
            try {
                // Assigned before the loop, so the catch below must reset it on failure.
                attachments = new ArrayList<>();

                for (Map.Entry<String, List<MultipartFile>> entry : multipartFiles.entrySet()) {

                    String key = entry.getKey();

                    // Report parts are skipped here in any letter case, since getReports handles
                    // them.
                    if ("reportfile".equalsIgnoreCase(key)) {
                        continue;
                    }

                    List<MultipartFile> files = entry.getValue();
                    if (files != null && !files.isEmpty()) {
                        // Only one file per key is kept; for a key with three files, two are
                        // logged and ignored.
                        if (files.size() > 1) {
                            LOGGER.warn("Entry: " + key + " contains more than one attachment. Only the first one will be processed, others will be ignored");
                        }
                        // The attachments directory is derived from tempDir and looked up once per
                        // non-empty entry.
                        File attachmentsDir = FolderLocations.getOrCreateAttachmentsDirectory(tempDir);
                        attachments.add(MultipartFilesUtils.getAttachmentFromRequest(attachmentsDir, files.get(0)));
                    } else {
                        LOGGER.warn("Entry: " + key + " has no attachments");
                    }

                }
            } catch (IOException ex) {
                // The half-filled list is dropped so a later call does not return it.
                attachments = null;
                throw new BumblebeeException("Cannot get attachments from the request: " + ex.getMessage(), ex);
            }
        }

        return attachments;
    }

}
