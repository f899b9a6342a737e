/*
 * Binds a Response element with message and details child elements. JAXB fills the private fields
 * directly when reading, and the setters let code build a response to write; an absent element
 * leaves its field null.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The server's plain answer: a message and optional details.
 */
@XmlRootElement(name = "Response")
@XmlAccessorType(XmlAccessType.FIELD)
public class BumblebeeResponse {

    @XmlElement(name = "message")
    private String message;

    @XmlElement(name = "details")
    private String details;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
