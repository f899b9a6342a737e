/*
 * Holds a working directory that is removed when closed, for use in try-with-resources. The
 * no-argument constructor asks FolderLocations for a new directory and marks it DELETE. A caller
 * can switch to PRESERVE later through setCloseBehavior, and then close leaves the files in place.
 */
package com.ixtaren.bumblebee.server.util;

import com.ixtaren.commons.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * A working directory that is deleted on close, unless its close behaviour is PRESERVE.
 */
public class TemporaryDirectory implements AutoCloseable {

    public enum CloseBehavior {
        PRESERVE, DELETE
    }

    private final File tempDirectory;
    /**
     * Not final, because setCloseBehavior may change it at any time before close.
     */
    private CloseBehavior closeBehavior;

    /**
     * A new directory under the base folder, deleted on close.
     */
    public TemporaryDirectory() throws IOException {
        this(FolderLocations.createTempDirectory(), CloseBehavior.DELETE);
    }

    public TemporaryDirectory(File tempDirectory, CloseBehavior closeBehavior) {
        this.tempDirectory = tempDirectory;
        this.closeBehavior = closeBehavior;
    }

    public File getTempDirectory() {
        return tempDirectory;
    }

    public void setCloseBehavior(CloseBehavior closeBehavior) {
        this.closeBehavior = closeBehavior;
    }

    @Override
    public void close() throws IOException {
        if (closeBehavior == CloseBehavior.DELETE) {
            FileUtils.deleteRecursive(tempDirectory);
            // If the directory still exists after the recursive delete, close reports it as an
            // IOException instead of returning normally.
            if (tempDirectory.exists()) {
                throw new IOException("Could not delete " + tempDirectory.getAbsolutePath());
            }
        }
    }
}
