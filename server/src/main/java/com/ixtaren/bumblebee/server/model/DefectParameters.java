/*
 * Holds a test's settings for handling ALM defects: a policy for creating and one for resolving,
 * the status names used when creating, reopening and resolving, a severity, and a separate list of
 * mappings for each of the create, reopen and resolve actions. Every field is set through a plain
 * setter without validation; policies, statuses and severity start as null.
 */
package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.server.alm.defect.CreatePolicy;
import com.ixtaren.bumblebee.server.alm.defect.ResolvePolicy;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.ArrayList;
import java.util.List;

public class DefectParameters {
    private CreatePolicy createPolicy;
    private String createStatus;
    private String reopenStatus;
    private ResolvePolicy resolvePolicy;
    private String resolveStatus;
    private String severity;
    /**
     * The three mapping lists start empty, so their getters return an empty list until a setter
     * replaces it.
     */
    private List<AlmMapping> createMappings = new ArrayList<>();
    private List<AlmMapping> reopenMappings = new ArrayList<>();
    private List<AlmMapping> resolveMappings = new ArrayList<>();

    public CreatePolicy getCreatePolicy() {
        return createPolicy;
    }

    public void setCreatePolicy(CreatePolicy createPolicy) {
        this.createPolicy = createPolicy;
    }

    public String getCreateStatus() {
        return createStatus;
    }

    public void setCreateStatus(String createStatus) {
        this.createStatus = createStatus;
    }

    public String getReopenStatus() {
        return reopenStatus;
    }

    public void setReopenStatus(String reopenStatus) {
        this.reopenStatus = reopenStatus;
    }

    public ResolvePolicy getResolvePolicy() {
        return resolvePolicy;
    }

    public void setResolvePolicy(ResolvePolicy resolvePolicy) {
        this.resolvePolicy = resolvePolicy;
    }

    public String getResolveStatus() {
        return resolveStatus;
    }

    public void setResolveStatus(String resolveStatus) {
        this.resolveStatus = resolveStatus;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public List<AlmMapping> getCreateMappings() {
        return createMappings;
    }

    /**
     * No null check here, unlike DefaultSuite.setMappings: after setCreateMappings(null),
     * getCreateMappings returns null. The list passed in is stored, not copied.
     */
    public void setCreateMappings(List<AlmMapping> createMappings) {
        this.createMappings = createMappings;
    }

    public List<AlmMapping> getReopenMappings() {
        return reopenMappings;
    }

    public void setReopenMappings(List<AlmMapping> reopenMappings) {
        this.reopenMappings = reopenMappings;
    }

    public List<AlmMapping> getResolveMappings() {
        return resolveMappings;
    }

    public void setResolveMappings(List<AlmMapping> resolveMappings) {
        this.resolveMappings = resolveMappings;
    }
}
