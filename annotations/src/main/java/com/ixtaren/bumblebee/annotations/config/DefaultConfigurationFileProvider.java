/*
 * Takes the path from the bumblebee.config system property. When that property is unset or empty,
 * it uses bumblebee_config.xml relative to the working directory. Existence is not checked here.
 */
package com.ixtaren.bumblebee.annotations.config;

import java.io.File;

public class DefaultConfigurationFileProvider implements ConfigurationFileProvider {

    @Override
    public File getConfigurationFile() {
        String bumblebeeConfig = System.getProperty("bumblebee.config");
        if (bumblebeeConfig == null || bumblebeeConfig.isEmpty()) {
            return new File("bumblebee_config.xml");
        } else {
            return new File(bumblebeeConfig);
        }
   }
}
