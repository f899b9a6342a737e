/*
 * Holds a custom field's id, name and value, plus the id of its bulk record as a plain Long.
 */
package com.ixtaren.bumblebee.server.dto.offline;

/**
 * Transfer form of CustomField, with the id of its bulk record.
 */
public class CustomFieldDto {

    private Long id;
    private String name;
    private String value;
    /**
     * Has the same name as the entity field, but the entity holds the OfflineUpdateBulkRecord
     * itself while this holds only its id. Converting between the two must therefore go through
     * the record's id.
     */
    private Long offlineBulkUpdateRecordId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getOfflineBulkUpdateRecordId() {
        return offlineBulkUpdateRecordId;
    }

    public void setOfflineBulkUpdateRecordId(Long offlineBulkUpdateRecordId) {
        this.offlineBulkUpdateRecordId = offlineBulkUpdateRecordId;
    }
}
