/*
 * Declares how callers get an AlmClient, either from separate connection and credential values or
 * from a BaseParameters bundle plus proxy settings.
 */
package com.ixtaren.bumblebee.server;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.http.ProxySettings;
import com.ixtaren.bumblebee.server.dto.BaseParameters;

public interface AlmClientFactory {

    /**
     * The password is passed still encrypted, alongside an optional client id and secret as
     * another way to log in.
     */
    AlmClient create(
            final String baseURL
            , final String domain
            , final String project
            , final String username
            , final String encryptedPassword
            , final String clientId
            , final String secret
            , final ProxySettings proxySettings
    );

    AlmClient create(final BaseParameters baseParameters, final ProxySettings proxySettings);
}
