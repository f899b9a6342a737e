package com.ixtaren.bumblebee.teamcity.server;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

/**
 * Bumblebee settings shared by the server side of the plugin. The URL comes from the system
 * property com.ixtaren.bumblebee.bumblebee_url, set where the server is started.
 */
public class GlobalSettings {

    public String getBumblebeeUrl() {
        return System.getProperty(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL);
    }
}
