/*
 * Holds what a test records for one step: a name fixed at construction, an optional description,
 * actual and expected texts, a status, and lists of parameters and attachments.
 */
package com.ixtaren.bumblebee.annotations.util;

import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.model.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A step recorded from inside a test. The status is PASSED until set otherwise.
 */
public class Step {

    private final String name;
    private String description;
    private String actual;
    private String expected;
    private Status status = Status.PASSED;
    /**
     * The getters return these list objects themselves, so callers add parameters and attachments
     * to them directly. The references never change.
     */
    private final List<Parameter> parameters = new ArrayList<>();
    private final List<File> attachments = new ArrayList<>();

    public Step(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getExpected() {
        return expected;
    }

    public void setExpected(String expected) {
        this.expected = expected;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public List<File> getAttachments() {
        return attachments;
    }
}
