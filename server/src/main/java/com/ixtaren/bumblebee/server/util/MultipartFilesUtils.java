package com.ixtaren.bumblebee.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Saves the files of a multipart request into a directory.
 */
public final class MultipartFilesUtils {

    private MultipartFilesUtils() {
    }

    public static List<File> getAttachmentsFromRequest(File dir, List<MultipartFile> multipartFiles) throws IOException {
        List<File> files = new ArrayList<>();
        for (MultipartFile multipartFile : multipartFiles) {
            files.add(getAttachmentFromRequest(dir, multipartFile));
        }
        return files;
    }

    /**
     * The file keeps the name the client gave it, without any folder part; with no name, the
     * part's name is used.
     */
    public static File getAttachmentFromRequest(File dir, MultipartFile multipartFile) throws IOException {
        String name = new File(StringUtils.defaultString(multipartFile.getOriginalFilename()).replace('\\', '/')).getName();
        if (StringUtils.isBlank(name) || "..".equals(name)) {
            name = multipartFile.getName();
        }
        Files.createDirectories(dir.toPath());
        File file = new File(dir, name).getAbsoluteFile();
        multipartFile.transferTo(file);
        return file;
    }
}
