/*
 * Carries a step's name, status and optional actual text through JAXB, with the status turned to
 * and from its XML text by StatusXmlAdapter. Code builds one from a name and a status and may add
 * the actual text afterwards.
 */
package com.ixtaren.bumblebee.results;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.StatusXmlAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The last run result of one step of a test.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class StepResult {

    @XmlElement(name = "name")
    private String name;
    /**
     * The adapter decides the XML text of each Status, so this element follows StatusXmlAdapter
     * rather than the enum's own names.
     */
    @XmlJavaTypeAdapter(StatusXmlAdapter.class)
    @XmlElement(name = "status")
    private Status status;
    @XmlElement(name = "actual")
    private String actual;

    /**
     * No-arg constructor for JAXB unmarshalling.
     */
    private StepResult() {
    }

    public StepResult(String name, Status status) {
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public Status getStatus() {
        return status;
    }

    public String getActual() {
        return actual;
    }

    /**
     * The actual text stays null until this is called, and a null field is left out of the XML.
     */
    public void setActual(String actual) {
        this.actual = actual;
    }
}
