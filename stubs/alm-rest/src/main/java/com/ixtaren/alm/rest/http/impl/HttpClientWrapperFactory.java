// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http.impl;

import com.ixtaren.alm.rest.http.ProxySettings;

public interface HttpClientWrapperFactory {
    /** user and password sign in to the authentication point; timeoutSeconds 0 keeps the defaults. */
    HttpClientWrapper create(String user, String password, ProxySettings proxySettings, int timeoutSeconds);
}
