// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http;

import java.net.URL;

/** Proxy to use; a null host URL means no proxy. */
public interface ProxySettings {
    URL getHostUrl();

    int getPort();

    String getUserName();

    String getPassword();
}
