package com.ixtaren.bumblebee.server.updateqcbulk.uft.model;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The Snapshot element of a UFT step: the reference attribute names the image file.
 */
public class Snapshot {

    private String reference;

    public String getReference() {
        return reference;
    }

    @XmlAttribute(name = "reference")
    public void setReference(String reference) {
        this.reference = reference;
    }
}
