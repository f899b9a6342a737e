// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** Metadata of one entity field: ALM field name, label, physical (column) name and flags. */
public final class CustomizationField {
    private final String name;
    private final String label;
    private final String physicalName;
    private final boolean active;
    private final boolean required;

    public CustomizationField(String name, String label, String physicalName, boolean active, boolean required) {
        this.name = name;
        this.label = label;
        this.physicalName = physicalName;
        this.active = active;
        this.required = required;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public String toString() {
        return physicalName + "(" + name + ")";
    }
}
