// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.Set;

/** A design step of a test, kept in step order. */
public class DesignStep extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "parent-id", "step-order");

    public DesignStep(String name) {
        super("design-step");
        setName(name);
    }

    public DesignStep(Entity entity) {
        super(entity);
    }

    public String getDescription() {
        return get("description");
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public String getExpected() {
        return get("expected");
    }

    public void setExpected(String expected) {
        set("expected", expected);
    }
}
