/*
 * Default FolderHelper that forwards both calls to static FolderLocations methods; the single enum
 * constant holds no state and is what LicenseProvider's public constructor uses.
 */
package com.ixtaren.bumblebee.server.security;

import com.ixtaren.bumblebee.server.util.FolderLocations;

import java.io.File;
import java.io.IOException;

enum DefaultFolderHelper implements FolderHelper {
    THE_INSTANCE;

    @Override
    public File createTempDirectory() throws IOException {
        return FolderLocations.createTempDirectory();
    }

    @Override
    public File getBaseDirectory() {
        return FolderLocations.getBaseDirectory();
    }
}
