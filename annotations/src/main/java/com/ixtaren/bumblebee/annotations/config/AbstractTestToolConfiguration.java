/*
 * Holds the connection settings common to every remote test tool, read once from the tool's XML
 * element in the constructor and then only returned. Subclasses supply just getType, which
 * toString also calls.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.DomHelper;

import org.apache.commons.lang3.BooleanUtils;

public abstract class AbstractTestToolConfiguration implements RemoteTestToolConfiguration {

    private final String url;
    private final String userName;
    private final String apiKey;
    private final boolean updateStatus;

    /**
     * Reads the child values url, user, apiKey and updateStatus. A null updateStatus text defaults
     * to true. Otherwise BooleanUtils.toBoolean decides, so "yes" or "on" also give true and any
     * other text gives false.
     */
    public AbstractTestToolConfiguration(DomHelper xmlElement) {
        this.url = xmlElement.selectText("url");
        this.userName = xmlElement.selectText("user");
        this.apiKey = xmlElement.selectText("apiKey");
        String updateStatusAsString = xmlElement.selectText("updateStatus");
        this.updateStatus = updateStatusAsString == null ? true : BooleanUtils.toBoolean(updateStatusAsString);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public boolean isUpdateStatus() {
        return updateStatus;
    }

    @Override
    public String toString() {
        // The API key is left out of the text.
        return "AbstractTestToolConfiguration [type=" + getType() + ", url=" + url + ", userName=" + userName + ", updateStatus=" + updateStatus + "]";
    }
}
