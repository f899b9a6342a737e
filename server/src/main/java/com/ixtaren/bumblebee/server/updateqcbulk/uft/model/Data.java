/*
 * JAXB binding for the Data element of a UFT report node, read from its Name, Description, Result,
 * StartTime, Duration, Snapshot and Extension children through the annotated setters. Strings and
 * nested elements stay null when missing, and the duration falls back to 0.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.uft.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * The Data element of a UFT report node.
 */
public class Data {

    private String name;
    private String description;
    private String result;
    /**
     * Kept as text in the report's "yyyy-MM-dd HH:mm:ss" form; the model creator parses it.
     */
    private String startDate;
    /**
     * A primitive, so it reads 0 when the Duration element is absent; the number is stored as the
     * report writes it, with no unit conversion here.
     */
    private long duration;
    /**
     * Null when the node has no Snapshot element.
     */
    private Snapshot snapshot;
    private Extension extension;

    public String getName() {
        return name;
    }

    @XmlElement(name = "Name")
    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    @XmlElement(name = "Description")
    public void setDescription(String description) {
        this.description = description;
    }

    public String getResult() {
        return result;
    }

    @XmlElement(name = "Result")
    public void setResult(String result) {
        this.result = result;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Bound to the StartTime element, although the Java property is named startDate.
     */
    @XmlElement(name = "StartTime")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public long getDuration() {
        return duration;
    }

    @XmlElement(name = "Duration")
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    @XmlElement(name = "Snapshot")
    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public Extension getExtension() {
        return extension;
    }

    @XmlElement(name = "Extension")
    public void setExtension(Extension extension) {
        this.extension = extension;
    }
}
