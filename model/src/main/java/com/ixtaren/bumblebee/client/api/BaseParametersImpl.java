/*
 * Holds the ALM server URL, domain, project, user name and encrypted password on top of the
 * inherited fields, as a mutable bean. Each setter stores its argument and each getter returns it
 * with no checks, so null or blank values pass through unchanged.
 */
package com.ixtaren.bumblebee.client.api;

/**
 * 
 * Base parameters implementation: the ALM connection on top of the Bumblebee URL.
 *
 */
public class BaseParametersImpl extends BumblebeeParametersImpl implements BaseParameters {

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as it stays
     * unchanged, instead of an id derived from the class shape.
     */
    private static final long serialVersionUID = -2370826466315254427L;

    private String almUrl;

    private String domain;

    private String project;

    private String almUserName;

    /**
     * Kept as given; nothing in this class encrypts or decrypts it.
     */
    private String encryptedPassword;

    @Override
    public String getAlmUrl() {
        return almUrl;
    }

    @Override
    public void setAlmUrl(String almUrl) {
        this.almUrl = almUrl;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    @Override
    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getProject() {
        return project;
    }

    @Override
    public void setProject(String project) {
        this.project = project;
    }

    @Override
    public String getAlmUserName() {
        return almUserName;
    }

    @Override
    public void setAlmUserName(String almUserName) {
        this.almUserName = almUserName;
    }

    @Override
    public String getEncryptedPassword() {
        return encryptedPassword;
    }

    @Override
    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

}
