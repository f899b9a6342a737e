/*
 * Holds a proxy's address, port and credentials, with the port range checked by bean validation.
 */
package com.ixtaren.bumblebee.server.dto.proxy;

import java.net.URL;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

/**
 * HTTP proxy settings. The password is kept encrypted.
 */
public class ProxySettingsModel {

    /**
     * A URL, so text that is not a valid URL fails when the host is bound.
     */
    private URL host;

    /**
     * The bounds apply only when the object is validated. An unset port stays 0, which is inside
     * the range.
     */
    @Min(0)
    @Max(65535)
    private int port;

    private String user;
    private String password;

    public URL getHost() {
        return host;
    }

    public void setHost(URL host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
