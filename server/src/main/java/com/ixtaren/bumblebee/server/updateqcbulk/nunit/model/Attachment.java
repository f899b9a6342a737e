/*
 * JAXB binding for an NUnit attachment element; the filePath and description child elements are
 * read as strings, each null when its element is missing.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding of an NUnit attachment element (file path and description).
 */
@XmlType(name = "nunit.attachment")
public class Attachment {

    /**
     * Path text exactly as the report writes it; nothing here checks that the file exists.
     */
    private String filePath;
    private String description;

    @XmlElement(name = "filePath")
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @XmlElement(name = "description")
    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getDescription() {
        return description;
    }
}
