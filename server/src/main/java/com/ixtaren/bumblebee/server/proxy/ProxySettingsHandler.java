/*
 * Contract for loading and persisting proxy settings as a ProxySettingsModel, implemented by
 * ProxySettingsFile.
 */
package com.ixtaren.bumblebee.server.proxy;

import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;

/**
 * Reads and saves proxy settings.
 */
public interface ProxySettingsHandler {
    ProxySettingsModel getProxySettings();

    void save(ProxySettingsModel model);
}
