/*
 * The single constant makes this a stateless singleton that prunes files by age in one directory,
 * without going into subdirectories.
 */
package com.ixtaren.bumblebee.client.utils;

import java.io.File;

public enum ObsoleteFileRemover {
    THE_INSTANCE;

    /**
     * Deletes the files in dir last modified before olderThanMillis, logging each one.
     */
    public void deleteObsoleteFiles(File dir, long olderThanMillis, BuildLogger logger) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, so there is nothing
        // to do.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < olderThanMillis) {
                logger.info("Deleting obsolete file: " + file.getAbsolutePath());
                // A failed delete is only logged, and the loop goes on to the next file.
                if (!file.delete()) {
                    logger.error("Could not delete obsolete file: " + file.getAbsolutePath());
                }
            }
        }
    }
}
