package com.ixtaren.bumblebee.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The server's folders. All of them are under the base folder, which the system property
 * {@code bumblebee.home} names (default: {@code bumblebee-home} in the working directory).
 */
public final class FolderLocations {

    public static final String BASE_DIRECTORY_PROPERTY = "bumblebee.home";
    private static final String DEFAULT_BASE_DIRECTORY = "bumblebee-home";
    private static final String TEMP_FOLDER = "temp";
    private static final String TESTSET_RUNNER_FOLDER = "testsetrunner";
    private static final String ATTACHMENTS_FOLDER = "attachments";

    private FolderLocations() {
    }

    /**
     * Holds the licence, license.key and alm-mappings.xml; created when missing.
     */
    public static File getBaseDirectory() {
        File base = new File(System.getProperty(BASE_DIRECTORY_PROPERTY, DEFAULT_BASE_DIRECTORY)).getAbsoluteFile();
        base.mkdirs();
        return base;
    }

    /**
     * A new directory under the base folder, so that queued offline work finds its files after a
     * restart.
     */
    public static File createTempDirectory() throws IOException {
        File temp = new File(getBaseDirectory(), TEMP_FOLDER);
        return Files.createTempDirectory(Files.createDirectories(temp.toPath()), "bumblebee").toFile();
    }

    /**
     * Holds TestSetRunner.zip.
     */
    public static File getTestsetRunnerFolder() {
        return new File(getBaseDirectory(), TESTSET_RUNNER_FOLDER);
    }

    public static File getAttachmentsDirectory(File dir) {
        return new File(dir, ATTACHMENTS_FOLDER);
    }

    public static File getOrCreateAttachmentsDirectory(File dir) throws IOException {
        return Files.createDirectories(getAttachmentsDirectory(dir).toPath()).toFile();
    }
}
