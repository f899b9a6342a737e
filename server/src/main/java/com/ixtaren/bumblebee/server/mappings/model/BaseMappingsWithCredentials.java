package com.ixtaren.bumblebee.server.mappings.model;

import com.ixtaren.bumblebee.server.mappings.Credentials;

import javax.xml.bind.annotation.XmlElement;

/**
 * Adds an optional credentials element to the inherited mapping list, so subclasses such as Url
 * carry credentials next to their mappings.
 */
public class BaseMappingsWithCredentials extends BaseMappings {
    private Credentials credentials;

    @XmlElement(name = "credentials")
    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public Credentials getCredentials() {
        return credentials;
    }

}
