// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A test plan folder; the root is "Subject". */
public class TestFolder extends Entity {
    public TestFolder(Entity entity) {
        super(entity);
    }
}
