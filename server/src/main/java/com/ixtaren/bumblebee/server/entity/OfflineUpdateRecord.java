/*
 * Shared view of stored offline update jobs: an id, the shared base record, and a type name.
 */
package com.ixtaren.bumblebee.server.entity;

public interface OfflineUpdateRecord {
    public Long getId();

    public OfflineUpdateBaseRecord getBaseRecord();

    public String getTypeName();
}
