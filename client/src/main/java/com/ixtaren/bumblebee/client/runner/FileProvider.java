/*
 * Resolves a configured path string into a File.
 */
package com.ixtaren.bumblebee.client.runner;

import java.io.File;
import java.io.IOException;

public interface FileProvider {

    File getFile(String filePath) throws IOException;

}
