/*
 * JAXB binding for an NUnit property element, read from its name and value attributes rather than
 * from child elements; either stays null when its attribute is missing.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding of an NUnit property element (name and value attributes).
 */
@XmlType(name = "nunit.property")
public class Property {

    private String name;
    private String value;

    @XmlAttribute(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute(name = "value")
    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
