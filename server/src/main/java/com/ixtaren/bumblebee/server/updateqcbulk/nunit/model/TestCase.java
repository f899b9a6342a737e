/*
 * JAXB binding for one NUnit test-case element. Attributes and child elements are bound through
 * annotated setters, not fields. The attachments and properties lists are read from their wrapper
 * elements and start out empty, so their getters return an empty list when the report leaves the
 * wrapper out. NUnitModelCreator iterates the properties without a null check and reads result,
 * name, duration, failure and reason.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "nunit.test-case")
public class TestCase {

    private String fullName;
    private String name;
    /**
     * Compared against "Passed", "Failed" and "Skipped" exactly when the test case's status is
     * mapped.
     */
    private String result;
    private String label;
    /**
     * Parsed from the attribute text; it stays 0 when the attribute is absent.
     */
    private float duration;
    private Failure failure;
    private Reason reason;
    private List<Attachment> attachments = new ArrayList<>();
    private List<Property> properties = new ArrayList<>();

    @XmlAttribute(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute(name = "fullname")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @XmlAttribute(name = "result")
    public void setResult(String result) {
        this.result = result;
    }

    @XmlAttribute(name = "label")
    public void setLabel(String label) {
        this.label = label;
    }

    @XmlAttribute(name = "duration")
    public void setDuration(float duration) {
        this.duration = duration;
    }

    @XmlElement(name = "failure")
    public void setFailure(Failure failure) {
        this.failure = failure;
    }

    @XmlElement(name = "reason")
    public void setReason(Reason reason) {
        this.reason = reason;
    }

    /**
     * The wrapper element groups the repeated attachment elements; without it, no attachments are
     * bound.
     */
    @XmlElementWrapper(name = "attachments")
    @XmlElement(name = "attachment")
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @XmlElementWrapper(name = "properties")
    @XmlElement(name = "property")
    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getLabel() {
        return label;
    }

    public float getDuration() {
        return duration;
    }

    public Failure getFailure() {
        return failure;
    }

    public Reason getReason() {
        return reason;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Property> getProperties() {
        return properties;
    }

}
