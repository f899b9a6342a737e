package com.ixtaren.bumblebee.server.mappings.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One <project> level under a domain, named by its "name" attribute.
 */
@XmlType(name = "mappingsproject")
public class Project extends BaseMappingsWithCredentials {
    private String name;

    @XmlAttribute(name = "name", required = true)
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
