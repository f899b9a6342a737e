/*
 * Builds the configuration used at runtime. It locates the file through
 * DefaultConfigurationFileProvider and falls back to EmptyBumblebeeConfiguration when the file is
 * absent. The result is always wrapped in JavaPropertyConfiguration so that system properties can
 * override it.
 */
package com.ixtaren.bumblebee.annotations.config;

import java.io.File;

import org.apache.log4j.Logger;

public class BumblebeeeConfigurationFactory {

    private static final Logger LOGGER = Logger.getLogger(BumblebeeeConfigurationFactory.class);

    public static BumblebeeConfiguration getConfiguration() {
        File confFile = new DefaultConfigurationFileProvider().getConfigurationFile();
        BumblebeeConfiguration config;
        // Only absence is handled here; a file that exists but cannot be parsed makes
        // BumblebeeXmlConfiguration throw.
        if (!confFile.exists()) {
            LOGGER.info("Configuration file does not exist: " + confFile);
            config = EmptyBumblebeeConfiguration.THE_INSTANCE;
        } else {
            config = new BumblebeeXmlConfiguration(confFile);
        }
        return new JavaPropertyConfiguration(config);
    }
}
