// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

import java.util.Set;

/** A test in the test plan. */
public class Test extends Entity {
    /** Required fields that the client and server fill themselves. */
    public static final Set<String> DEFAULT_REQUIRED_FIELDS = Set.of("name", "subtype-id", "parent-id");
    public static final String CHECKED_OUT = "Checked_Out";

    public Test(String name, TestType type) {
        super("test");
        setName(name);
        setSubtype(type);
    }

    public Test(Entity entity) {
        super(entity);
    }

    public void setSubtype(TestType type) {
        set("subtype-id", type.getSubtypeId());
    }

    public void setDescription(String description) {
        set("description", description);
    }

    public boolean isCheckedOut() {
        return CHECKED_OUT.equals(get("vc-status"));
    }

    public String getVcUserName() {
        return get("vc-user-name");
    }
}
