/*
 * Resolves paths against a fixed root directory, and the constructor rejects a null root.
 */
package com.ixtaren.bumblebee.client.runner;

import java.io.File;
import java.io.IOException;

public class TestPathFileProvider implements FileProvider {

    private final File rootDirectory;

    public TestPathFileProvider(File rootDirectory) {
        if (rootDirectory == null) {
            throw new IllegalArgumentException("Root directory must not be null");
        }
        this.rootDirectory = rootDirectory;
    }

    @Override
    public File getFile(String filePath) throws IOException {
        final File file = new File(filePath);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(rootDirectory, filePath);
    }

}
