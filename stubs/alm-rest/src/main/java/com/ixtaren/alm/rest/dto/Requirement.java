// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** A requirement; children point at it with their parent id. */
public class Requirement extends Entity {
    public Requirement(Entity entity) {
        super(entity);
    }
}
