/*
 * Singleton fallback used when no configuration file exists. Every string getter, the remote tool
 * config, the properties and the mappings return null. Async update and screenshots are off, while
 * enabled and test plan update are on, matching the XML defaults for absent elements.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.model.Mapping;

import java.util.List;
import java.util.Map;

public enum EmptyBumblebeeConfiguration implements BumblebeeConfiguration {

    THE_INSTANCE;

    @Override
    public String getBumblebeeUrl() {
        return null;
    }

    @Override
    public String getAlmUrl() {
        return null;
    }

    @Override
    public String getAlmUser() {
        return null;
    }

    @Override
    public String getAlmEncryptedPassword() {
        return null;
    }

    @Override
    public String getAlmDomain() {
        return null;
    }

    @Override
    public String getAlmProject() {
        return null;
    }

    @Override
    public boolean isAsyncUpdate() {
        return false;
    }

    @Override
    public boolean isTakeScreenshotOnFail() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public RemoteTestToolConfiguration getRemoteTestToolConfiguration() {
        return null;
    }

    /**
     * Null rather than an empty map, and JavaPropertyConfiguration passes it on unchanged, so
     * callers must handle null.
     */
    @Override
    public Map<String, String> getProperties() {
        return null;
    }

    @Override
    public boolean isUpdateTestPlan() {
        return true;
    }

    @Override
    public List<Mapping> getMappings() {
        return null;
    }
}
