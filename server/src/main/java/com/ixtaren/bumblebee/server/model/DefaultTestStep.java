/*
 * Mutable TestStep holding one step's outcome: a fixed name set at construction, optional texts, a
 * status and an execution time, and lists of attachments and ALM field values. Every field but the
 * name can change through setters. The two lists are never null, because they start empty and
 * their setters reject null.
 */
package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default implementation of the test step
 */
public class DefaultTestStep implements TestStep {
    /**
     * Final and the only constructor argument; every other scalar field stays null until its
     * setter is called.
     */
    private final String name;
    private String description;
    private String type;
    private Status status;
    private String expected;
    private String actual;
    private Date executionTime;
    /**
     * Getters return the live lists, so callers may add to them.
     */
    private List<AttachmentFile> attachments = new ArrayList<>();
    /**
     * Starts empty rather than null, so callers may iterate or add entries without a null check.
     */
    private List<AlmMapping> mappings = new ArrayList<>();

    /**
     * Constructor
     *
     * @param name name of the test step
     */
    public DefaultTestStep(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public String getExpected() {
        return expected;
    }

    public void setExpected(String expected) {
        this.expected = expected;
    }

    @Override
    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    @Override
    public List<AttachmentFile> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<AttachmentFile> attachments) {
        // Null is refused with a NullPointerException so the never-null rule holds; the given list
        // is stored by reference, not copied, so later changes to it show through getAttachments.
        if (attachments == null) {
            throw new NullPointerException("Attachments list is null");
        }
        this.attachments = attachments;
    }

    @Override
    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    @Override
    public List<AlmMapping> getMappings() {
        return mappings;
    }

    @Override
    public void setMappings(List<AlmMapping> mappings) {
        // Same rule as for attachments: null is rejected and the list is kept by reference.
        if (mappings == null) {
            throw new NullPointerException("ALM mappings list is null");
        }
        this.mappings = mappings;
    }
}
