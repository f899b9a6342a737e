package com.ixtaren.bumblebee.client.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public final class Unzipper {

    private Unzipper() {
    }

    /**
     * Extracts every entry under destDir; an entry that would land outside it throws. Scripts
     * (*.bat, *.sh) are made executable, since the runner is started by its path.
     */
    public static void unzip(File zip, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(target);
                    continue;
                }
                // copyToFile leaves the zip stream open for the next entry.
                FileUtils.copyToFile(in, target);
                String name = target.getName();
                if (name.endsWith(".bat") || name.endsWith(".sh")) {
                    target.setExecutable(true);
                }
            }
        }
    }
}
