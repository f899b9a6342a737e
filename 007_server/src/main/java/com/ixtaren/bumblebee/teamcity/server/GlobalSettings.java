package com.ixtaren.bumblebee.teamcity.server;

/**
 * Bumblebee settings shared by the server side of the plugin. The URL comes from the system
 * property com.ixtaren.bumblebee.bumblebee_url, set where the server is started.
 */
public class GlobalSettings {

    public String getBumblebeeUrl() {
        return System.getProperty("com.ixtaren.bumblebee.bumblebee_url");
    }
}
