/*
 * A reference to an attached file, read and written as an attachment element with id and fileName
 * attributes. The empty constructor lets JAXB create it and then set the private fields directly.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The id names the multipart part that carries the file.
 */
@XmlRootElement(name = "attachment")
@XmlAccessorType(XmlAccessType.FIELD)
public class Attachment {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String fileName;

    public Attachment() {
    }

    public Attachment(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
