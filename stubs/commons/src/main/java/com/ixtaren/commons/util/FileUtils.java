// Stand-in for the maker's commons library: small file helpers.
package com.ixtaren.commons.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a folder with all it holds; a missing one is left alone.
     */
    public static void deleteRecursive(File file) {
        org.apache.commons.io.FileUtils.deleteQuietly(file);
    }

    public static void createFileIfNotExist(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                createDirectory(parent);
            }
            Files.createFile(file.toPath());
        }
    }

    public static void createDirectory(File dir) throws IOException {
        Files.createDirectories(dir.toPath());
    }

    /**
     * The extension of "report.json" is ".json"; a name without a dot has an empty one.
     */
    public static FileNameAndExtension getFileNameAndExtenstion(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new FileNameAndExtension(dot > 0 ? name.substring(dot) : "");
    }

    public static final class FileNameAndExtension {
        private final String extension;

        FileNameAndExtension(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
