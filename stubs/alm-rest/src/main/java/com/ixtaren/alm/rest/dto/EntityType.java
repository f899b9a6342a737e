// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** Entity types that have customization fields, by their ALM entity name. */
public enum EntityType {
    TEST("test"), DESIGN_STEP("design-step"), TEST_SET("test-set"), RUN("run"), RUN_STEP("run-step"),
    TEST_INSTANCE("test-instance"), DEFECT("defect");

    private final String entityName;

    EntityType(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
