/*
 * JAXB-mapped defect handling settings for a bulk update. Six string settings are written as XML
 * attributes, and three lists of Parameter are written as repeated child elements. The class has
 * no root element annotation, so it is marshalled only as part of an enclosing element.
 */
package com.ixtaren.bumblebee.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class DefectsSettings {

    /**
     * All six attributes are null until set and are omitted from the XML while null.
     */
    @XmlAttribute(name = "createPolicy")
    private String createPolicy;

    @XmlAttribute(name = "createStatus")
    private String createStatus;

    @XmlAttribute(name = "severity")
    private String severity;

    @XmlAttribute(name = "resolvePolicy")
    private String resolvePolicy;

    @XmlAttribute(name = "resolveStatus")
    private String resolveStatus;

    @XmlAttribute(name = "reopenStatus")
    private String reopenStatus;

    /**
     * Each Parameter is written as one createProperty element. The list starts empty, so the
     * getter is non-null unless a setter passes null.
     */
    @XmlElement(name = "createProperty")
    private List<Parameter> createProperties = new ArrayList<>();

    /**
     * Each Parameter becomes one reopenProperty element, with the same empty-list default.
     */
    @XmlElement(name = "reopenProperty")
    private List<Parameter> reopenProperties = new ArrayList<>();

    /**
     * Each Parameter becomes one resolveProperty element, with the same empty-list default.
     */
    @XmlElement(name = "resolveProperty")
    private List<Parameter> resolveProperties = new ArrayList<>();

    public String getCreatePolicy() {
        return createPolicy;
    }

    public void setCreatePolicy(String createPolicy) {
        this.createPolicy = createPolicy;
    }

    public String getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(String createStatus) {
        this.createStatus = createStatus;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getResolvePolicy() {
        return resolvePolicy;
    }

    public void setResolvePolicy(String resolvePolicy) {
        this.resolvePolicy = resolvePolicy;
    }

    public String getResolveStatus() {
        return resolveStatus;
    }

    public void setResolveStatus(String resolveStatus) {
        this.resolveStatus = resolveStatus;
    }

    public String getReopenStatus() {
        return reopenStatus;
    }

    public void setReopenStatus(String reopenStatus) {
        this.reopenStatus = reopenStatus;
    }

    /**
     * Returns the live list, so callers can add properties directly without calling the setter.
     */
    public List<Parameter> getCreateProperties() {
        return createProperties;
    }

    /**
     * Stores the given reference as is, so later changes to that list show up here.
     */
    public void setCreateProperties(List<Parameter> createProperties) {
        this.createProperties = createProperties;
    }

    public List<Parameter> getReopenProperties() {
        return reopenProperties;
    }

    public void setReopenProperties(List<Parameter> reopenProperties) {
        this.reopenProperties = reopenProperties;
    }

    public List<Parameter> getResolveProperties() {
        return resolveProperties;
    }

    public void setResolveProperties(List<Parameter> resolveProperties) {
        this.resolveProperties = resolveProperties;
    }

}
