/*
 * Maps an extended offline update as a row that only links to its base record. It serves that
 * record through the OfflineUpdateRecord interface, under its own type name.
 */
package com.ixtaren.bumblebee.server.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * One extended (project model) update job; all its parameters are in the base record and its
 * temporary directory.
 */
@Entity
@Table(name = "offline_update_extended")
public class OfflineUpdateExtendedRecord implements OfflineUpdateRecord, Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "base_id")
    @NotNull
    private OfflineUpdateBaseRecord baseRecord;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public OfflineUpdateBaseRecord getBaseRecord() {
        return baseRecord;
    }

    public void setBaseRecord(OfflineUpdateBaseRecord baseRecord) {
        this.baseRecord = baseRecord;
    }

    /**
     * A fixed label for this kind of record, the same for every instance.
     */
    @Override
    public String getTypeName() {
        return "extended update";
    }
}
