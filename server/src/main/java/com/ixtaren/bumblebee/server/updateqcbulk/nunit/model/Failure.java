/*
 * JAXB binding for an NUnit failure element; the text of its message and stack-trace children is
 * read into two strings, each null when the child is absent.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding of an NUnit failure element with its message and stack-trace children.
 */
@XmlType(name = "nunit.failure")
public class Failure {

    private String message;
    private String stackTrace;

    @XmlElement(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The XML child is named stack-trace, with a hyphen, unlike the Java property.
     */
    @XmlElement(name = "stack-trace")
    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
