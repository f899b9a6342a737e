/*
 * Stores one bulk offline update job in table offline_update_bulk and exposes it through
 * OfflineUpdateRecord, where getTypeName labels it "bulk update". Connection and status data live
 * in a linked OfflineUpdateBaseRecord, which is loaded eagerly and saved or removed together with
 * this row. This table's own columns hold the test plan, lab and set, the input format and the
 * run-overwrite flag. They also hold six defect policy and status settings, three large defect
 * property texts, and an eagerly loaded list of custom fields that this record owns.
 */
package com.ixtaren.bumblebee.server.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Entity
@Table(name = "offline_update_bulk")
public class OfflineUpdateBulkRecord implements OfflineUpdateRecord, Serializable {
    private static final long serialVersionUID = 5359270017729869546L;

    /**
     * The database assigns the key on insert, so until then getId() returns null, including
     * through the OfflineUpdateRecord interface.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Because of cascade ALL, persisting, merging or removing this record does the same to the
     * base record, so the base does not need to be saved first. EAGER fetch loads the base record
     * together with this one.
     */
    @OneToOne(fetch = FetchType.EAGER, cascade = CascadeType.ALL)
    @JoinColumn(name = "base_id")
    @NotNull
    private OfflineUpdateBaseRecord baseRecord;

    @Column(name = "format")
    @Size(max = 50)
    @NotNull
    private String format;

    @Column(name = "test_plan")
    @Size(max = 512)
    @NotNull
    private String testPlan;

    @Column(name = "test_lab")
    @Size(max = 512)
    @NotNull
    private String testLab;

    @Column(name = "test_set")
    @Size(max = 100)
    @NotNull
    private String testSet;

    @Column(name = "overwrite_runs")
    private boolean overwriteRuns;

    /**
     * This and the five defect settings below it are optional strings of up to 50 characters, with
     * no allowed values fixed here.
     */
    @Column(name = "defect_create_policy")
    @Size(max = 50)
    private String defectCreatePolicy;

    @Column(name = "defect_create_status")
    @Size(max = 50)
    private String defectCreateStatus;

    @Column(name = "defect_severity")
    @Size(max = 50)
    private String defectSeverity;

    @Column(name = "defect_resolve_status")
    @Size(max = 50)
    private String defectResolveStatus;

    @Column(name = "defect_reopen_status")
    @Size(max = 50)
    private String defectReopenStatus;


    @Column(name = "defect_resolve_policy")
    @Size(max = 50)
    private String defectResolvePolicy;

    @Lob
    @Column(name = "defect_create_properties")
    private String defectCreateProperties;

    @Lob
    @Column(name = "defect_reopen_properties")
    private String defectReopenProperties;

    @Lob
    @Column(name = "defect_resolve_properties")
    private String defectResolveProperties;

    /**
     * A unidirectional one-to-many: the join column offline_bulk_record_id lives in the custom
     * field table and is managed from this side. Cascade ALL saves new entries with this record,
     * and orphanRemoval deletes a custom field row once it is taken out of this list. The list
     * starts empty, so getCustomfields() on a new record returns an empty list rather than null.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "offline_bulk_record_id")
    private List<CustomField> customfields = new ArrayList<CustomField>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public OfflineUpdateBaseRecord getBaseRecord() {
        return baseRecord;
    }

    public void setBaseRecord(OfflineUpdateBaseRecord baseRecord) {
        this.baseRecord = baseRecord;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTestPlan() {
        return testPlan;
    }

    public void setTestPlan(String testPlan) {
        this.testPlan = testPlan;
    }

    public String getTestLab() {
        return testLab;
    }

    public void setTestLab(String testLab) {
        this.testLab = testLab;
    }

    public String getTestSet() {
        return testSet;
    }

    public void setTestSet(String testSet) {
        this.testSet = testSet;
    }

    public boolean isOverwriteRuns() {
        return overwriteRuns;
    }

    public void setOverwriteRuns(boolean overwriteRuns) {
        this.overwriteRuns = overwriteRuns;
    }

    public List<CustomField> getCustomfields() {
        return customfields;
    }

    public void setCustomfields(List<CustomField> customfields) {
        this.customfields = customfields;
    }

    /**
     * A fixed label for this record type, the same for every instance.
     */
    @Override
    public String getTypeName() {
        return "bulk update";
    }

    public String getDefectCreatePolicy() {
        return defectCreatePolicy;
    }

    public void setDefectCreatePolicy(String defectCreatePolicy) {
        this.defectCreatePolicy = defectCreatePolicy;
    }

    public String getDefectCreateStatus() {
        return defectCreateStatus;
    }

    public void setDefectCreateStatus(String defectCreateStatus) {
        this.defectCreateStatus = defectCreateStatus;
    }

    public String getDefectSeverity() {
        return defectSeverity;
    }

    public void setDefectSeverity(String defectSeverity) {
        this.defectSeverity = defectSeverity;
    }

    public String getDefectResolveStatus() {
        return defectResolveStatus;
    }

    public void setDefectResolveStatus(String defectResolveStatus) {
        this.defectResolveStatus = defectResolveStatus;
    }

    public String getDefectReopenStatus() {
        return defectReopenStatus;
    }

    public void setDefectReopenStatus(String defectReopenStatus) {
        this.defectReopenStatus = defectReopenStatus;
    }

    public String getDefectResolvePolicy() {
        return defectResolvePolicy;
    }

    public void setDefectResolvePolicy(String defectResolvePolicy) {
        this.defectResolvePolicy = defectResolvePolicy;
    }

    public String getDefectCreateProperties() {
        return defectCreateProperties;
    }

    public void setDefectCreateProperties(String defectCreateProperties) {
        this.defectCreateProperties = defectCreateProperties;
    }

    public String getDefectReopenProperties() {
        return defectReopenProperties;
    }

    public void setDefectReopenProperties(String defectReopenProperties) {
        this.defectReopenProperties = defectReopenProperties;
    }

    public String getDefectResolveProperties() {
        return defectResolveProperties;
    }

    public void setDefectResolveProperties(String defectResolveProperties) {
        this.defectResolveProperties = defectResolveProperties;
    }
}
