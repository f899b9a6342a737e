// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.Set;

/** A test in a test set; its status follows its newest run. */
public class TestInstance extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("cycle-id", "test-id", "subtype-id", "status", "test-order");

    public TestInstance() {
        super("test-instance");
    }

    public TestInstance(Entity entity) {
        super(entity);
    }

    public long getTestId() {
        return getLong("test-id");
    }

    public long getCycleId() {
        return getLong("cycle-id");
    }

    public String getStatus() {
        return get("status");
    }

    public String getSubtype() {
        return get("subtype-id");
    }
}
