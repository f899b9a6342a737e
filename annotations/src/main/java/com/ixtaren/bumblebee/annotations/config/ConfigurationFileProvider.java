/*
 * Supplies the location of the configuration file to read.
 */
package com.ixtaren.bumblebee.annotations.config;

import java.io.File;

public interface ConfigurationFileProvider {
    File getConfigurationFile();
}
