package com.ixtaren.bumblebee.api;

/**
 * 
 * The common parameter names for method. 
 * 
 *
 */
public interface BaseParametersNames {

    /**
     * The HP ALM server URL. The URL should contain protocol, hostname, port and context, e.g. https://server:port/qcbin. Port is optional and not required in case of usual port used.
     */
    public static final String URL = "url";

    /**
     * The HP ALM domain, which contains project.
     */
    public static final String DOMAIN = "domain";

    /**
     * The HP ALM project name.
     */
    public static final String PROJECT = "project";
    /**
     * Encrypted HP ALM password. Please use com.ixtaren.bumblebee.api.Encrypter to encrypt your HP ALM user password.
     */
    public static final String ENCRYPTED_PASSWORD = "encrypted_password";

    /***
     * The HP ALM user
     */
    public static final String USER = "user";

}
