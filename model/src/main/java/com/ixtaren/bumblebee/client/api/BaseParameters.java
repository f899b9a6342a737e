package com.ixtaren.bumblebee.client.api;

/**
 * 
 * The common parameters for method parameters or client API. 
 *
 */
public interface BaseParameters extends BumblebeeParameters {

    /**
     * 
     * @return The HP ALM server URL. The URL should contain protocol, hostname, port and context, e.g. https://server:port/qcbin. Port is optional and not required in case of usual port used.
     */
    String getAlmUrl();

    /**
     * Setters let a parameter object be filled one field at a time before use.
     */
    void setAlmUrl(String almUrl);

    /**
     * 
     * @return The HP ALM domain, which contains project
     */
    String getDomain();

    void setDomain(String domain);

    /**
     * 
     * @return The HP ALM project name
     */
    String getProject();

    void setProject(String project);

    /**
     * 
     * @return The HP ALM user name
     */
    String getAlmUserName();

    void setAlmUserName(String almUserName);

    /**
     * 
     * @return The encrypted HP ALM password. Please use com.ixtaren.bumblebee.api.Encrypter to encrypt your HP ALM user password.
     */
    String getEncryptedPassword();

    /**
     * Expects the encrypted form described on the getter, not the plain password.
     */
    void setEncryptedPassword(String encryptedPassword);

}
