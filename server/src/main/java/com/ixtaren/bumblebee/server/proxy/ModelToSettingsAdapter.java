/*
 * Adapts a stored ProxySettingsModel to the ProxySettings interface that the ALM REST client
 * reads. Host, port and user name pass straight through, while a non-empty password is decrypted
 * with CryptoHelper on every read and a null or empty one is returned as is.
 */
package com.ixtaren.bumblebee.server.proxy;

import com.ixtaren.alm.rest.http.ProxySettings;
import com.ixtaren.bumblebee.server.dto.proxy.ProxySettingsModel;
import com.ixtaren.bumblebee.server.util.CryptoHelper;

import java.net.URL;

import liquibase.util.StringUtils;

public class ModelToSettingsAdapter implements ProxySettings {
    private final ProxySettingsModel model;
    private final CryptoHelper helper = new CryptoHelper();

    public ModelToSettingsAdapter(ProxySettingsModel model) {
        // A null model is replaced by an empty one so the getters never dereference null.
        this.model = model != null ? model : new ProxySettingsModel();
    }

    @Override
    public URL getHostUrl() {
        return model.getHost();
    }

    @Override
    public int getPort() {
        return model.getPort();
    }

    @Override
    public String getUserName() {
        return model.getUser();
    }

    @Override
    public String getPassword() {
        String pass = model.getPassword();
        return StringUtils.isNotEmpty(pass) ? helper.decrypt(pass) : pass;
    }
}
