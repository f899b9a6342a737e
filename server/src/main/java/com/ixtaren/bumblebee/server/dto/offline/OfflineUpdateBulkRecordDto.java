/*
 * Carries the settings of one bulk offline update: the target test plan, lab and set, the input
 * format, whether existing runs are overwritten, and any custom fields. Connection and status data
 * sit in a nested OfflineUpdateBaseRecordDto rather than in this class. Unlike the
 * OfflineUpdateBulkRecord entity, it has no defect fields, so this object does not carry them.
 */
package com.ixtaren.bumblebee.server.dto.offline;

import java.util.List;

public class OfflineUpdateBulkRecordDto {
    private Long id;
    private OfflineUpdateBaseRecordDto baseRecord;
    private String format;
    private String testPlan;
    private String testLab;
    private String testSet;
    /**
     * A primitive boolean, so it reads false when it has never been set.
     */
    private boolean overwriteRuns;
    /**
     * Starts null, unlike the entity's list, which starts empty.
     */
    private List<CustomFieldDto> customfields;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public OfflineUpdateBaseRecordDto getBaseRecord() {
        return baseRecord;
    }

    public void setBaseRecord(OfflineUpdateBaseRecordDto baseRecord) {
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

    public List<CustomFieldDto> getCustomfields() {
        return customfields;
    }

    public void setCustomfields(List<CustomFieldDto> customfields) {
        this.customfields = customfields;
    }
}
