package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * JAXB binding for a skipped element; the message comes from an attribute.
 */
public class Skipped {

    private String message;

    @XmlAttribute(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
