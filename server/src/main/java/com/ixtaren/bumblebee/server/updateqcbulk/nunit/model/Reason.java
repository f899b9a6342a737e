package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding of an NUnit reason element (why a case was skipped or ignored).
 */
@XmlType(name = "nunit.reason")
public class Reason {

    private String message;

    @XmlElement(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
