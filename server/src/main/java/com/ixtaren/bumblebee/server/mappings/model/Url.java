/*
 * Binds one URL element: its required url attribute becomes the name that lookups match ignoring
 * case, and nested domain elements fill a list that starts empty.
 */
package com.ixtaren.bumblebee.server.mappings.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class Url extends BaseMappingsWithCredentials {
    private String name;
    private List<Domain> domains = new ArrayList<>();

    public Url() {
        super();
    }

    /**
     * The XML attribute is named url but sets the name field.
     */
    @XmlAttribute(name = "url", required = true)
    public void setName(String name) {
        this.name = name;
    }

    @XmlElement(name = "domain")
    public void setDomains(List<Domain> domains) {
        this.domains = domains;
    }

    public String getName() {
        return name;
    }

    public List<Domain> getDomains() {
        return domains;
    }
}
