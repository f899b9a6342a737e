// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.Set;

/** A test set in a test lab folder. */
public class TestSet extends Entity {
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "parent-id", "subtype-id", "status");

    public TestSet(String name) {
        super("test-set");
        setName(name);
        setSubtypeId("hp.qc.test-set.default");
    }

    public TestSet(Entity entity) {
        super(entity);
    }

    public long getParentId() {
        return getLong("parent-id");
    }

    public void setSubtypeId(String subtypeId) {
        set("subtype-id", subtypeId);
    }
}
