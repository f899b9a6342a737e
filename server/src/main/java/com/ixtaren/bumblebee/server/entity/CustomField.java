/*
 * Maps a name and value pair of the custom_field table, read back together with the bulk record it
 * belongs to.
 */
package com.ixtaren.bumblebee.server.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A custom field of a queued bulk update. The bulk record owns the link column, so this side
 * only reads it.
 */
@Entity
@Table(name = "custom_field")
public class CustomField implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No setter exists for the id; JPA fills it from the identity column on insert.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "field_name")
    private String name;

    @Column(name = "field_value")
    private String value;

    /**
     * Because insertable and updatable are false, saving this entity never writes
     * offline_bulk_record_id. The column gets its value from the bulk record's side, and this
     * field only loads that record.
     */
    @ManyToOne
    @JoinColumn(name = "offline_bulk_record_id", insertable = false, updatable = false)
    private OfflineUpdateBulkRecord offlineBulkUpdateRecordId;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public OfflineUpdateBulkRecord getOfflineBulkUpdateRecordId() {
        return offlineBulkUpdateRecordId;
    }
}
