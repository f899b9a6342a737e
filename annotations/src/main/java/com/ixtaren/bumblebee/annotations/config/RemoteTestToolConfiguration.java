/*
 * Read-only connection settings for a remote test tool, with getType naming the tool they belong
 * to.
 */
package com.ixtaren.bumblebee.annotations.config;

public interface RemoteTestToolConfiguration {

    String getUrl();

    String getUserName();

    String getApiKey();

    TestToolType getType();
    
    boolean isUpdateStatus();
}
