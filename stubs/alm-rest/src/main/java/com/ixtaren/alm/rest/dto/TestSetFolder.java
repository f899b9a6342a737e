// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A test lab folder; the root ("Root") has a negative parent id. */
public class TestSetFolder extends Entity {
    public TestSetFolder(Entity entity) {
        super(entity);
    }

    public long getParentId() {
        return getLong("parent-id");
    }
}
