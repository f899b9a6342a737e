/*
 * Abstracts the base and temporary directories so LicenseProvider can be given other folders.
 */
package com.ixtaren.bumblebee.server.security;

import java.io.File;
import java.io.IOException;

interface FolderHelper {

    File createTempDirectory() throws IOException;

    File getBaseDirectory();
}
