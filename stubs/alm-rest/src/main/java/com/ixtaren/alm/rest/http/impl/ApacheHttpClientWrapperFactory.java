// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http.impl;

import com.ixtaren.alm.rest.http.ProxySettings;

/** Creates HttpClientWrapper sessions over Apache httpclient 4. */
public enum ApacheHttpClientWrapperFactory implements HttpClientWrapperFactory {
    THE_INSTANCE;

    @Override
    public HttpClientWrapper create(String user, String password, ProxySettings proxySettings, int timeoutSeconds) {
        return new ApacheHttpClientWrapper(user, password, proxySettings, timeoutSeconds);
    }
}
