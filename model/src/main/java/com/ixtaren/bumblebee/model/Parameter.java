/*
 * A name-value pair written as a param element with two attributes, used in the parameter lists of
 * both suites and cases. toString gives name=value, for example "browser=chrome", with null
 * printed for a missing part.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "param")
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String value;

    public Parameter() {
    }

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
