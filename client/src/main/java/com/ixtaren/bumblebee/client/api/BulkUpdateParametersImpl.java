/*
 * Mutable bean carrying what a bulk upload of test results needs. It holds the test plan and test
 * lab locations, the report format and test set, a result pattern and mode, custom properties, a
 * timeout, an offline flag, and the policies, statuses, severity and properties for creating,
 * reopening and resolving defects. Connection details and credentials come from the base class.
 * Setters store values as given with no validation, getters return them unchanged, and toString
 * builds a one-line summary that masks the password.
 */
package com.ixtaren.bumblebee.client.api;

/**
 * Parameters sent from caller to Bumblebee for bulk updating test results in a Test Set
 */
public class BulkUpdateParametersImpl extends BaseParametersImpl implements BulkUpdateParameters {
    /**
     * Fixed serialization id. Changing it makes instances serialized under the current id fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = -1671244137648231278L;

    private String testPlanDirectory;
    private String testLabDirectory;
    private String format;
    private String testSet;
    /**
     * Pattern for matching test names in the result; this class only stores it and does no
     * matching itself.
     */
    private String resultPattern;
    /**
     * Free-text mode with no validation, so any string, including null, is accepted.
     */
    private String mode;
    private String customProperties;
    /**
     * No range check is made: an unset timeout stays 0 and a negative value is kept as is.
     * ParametersLogger prints it followed by "minute(s)".
     */
    private int timeOut;
    /**
     * Defaults to false when never set.
     */
    private boolean offline;
    /**
     * The defect fields are free-form strings that stay null until set. ParametersLogger prints an
     * unset one as empty, while toString prints it as "null".
     */
    private String defectCreatePolicy;
    private String defectCreateStatus;
    private String defectSeverity;
    private String defectReopenStatus;
    private String defectResolvePolicy;
    private String defectResolveStatus;
    /**
     * The three properties fields are kept as raw strings, one each for create, reopen and
     * resolve, with no parsing here.
     */
    private String defectCreateProperties;
    private String defectReopenProperties;
    private String defectResolveProperties;

    @Override
    public String getTestPlanDirectory() {
        return testPlanDirectory;
    }

    @Override
    public void setTestPlanDirectory(final String testPlanDirectory) {
        this.testPlanDirectory = testPlanDirectory;
    }

    @Override
    public String getTestLabDirectory() {
        return testLabDirectory;
    }

    @Override
    public void setTestLabDirectory(final String testLabDirectory) {
        this.testLabDirectory = testLabDirectory;
    }

    @Override
    public String getFormat() {
        return format;
    }

    @Override
    public void setFormat(final String format) {
        this.format = format;
    }

    @Override
    public String getTestSet() {
        return testSet;
    }

    @Override
    public void setTestSet(final String testSet) {
        this.testSet = testSet;
    }

    @Override
    public String getResultPattern() {
        return resultPattern;
    }

    @Override
    public void setResultPattern(final String resultPattern) {
        this.resultPattern = resultPattern;
    }

    @Override
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public int getTimeOut() {
        return timeOut;
    }

    @Override
    public void setCustomProperties(String customProperties) {
        this.customProperties = customProperties;
    }

    @Override
    public String getCustomProperties() {
        return customProperties;
    }

    @Override
    public boolean isOffline() {
        return offline;
    }

    @Override
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    @Override
    public String getDefectCreatePolicy() {
        return defectCreatePolicy;
    }

    @Override
    public void setDefectCreatePolicy(final String defectCreatePolicy) {
        this.defectCreatePolicy = defectCreatePolicy;
    }

    @Override
    public String getDefectCreateStatus() {
        return defectCreateStatus;
    }

    @Override
    public void setDefectCreateStatus(final String defectCreateStatus) {
        this.defectCreateStatus = defectCreateStatus;
    }

    @Override
    public String getDefectSeverity() {
        return defectSeverity;
    }

    @Override
    public void setDefectSeverity(final String defectSeverity) {
        this.defectSeverity = defectSeverity;
    }

    @Override
    public String getDefectReopenStatus() {
        return defectReopenStatus;
    }

    @Override
    public void setDefectReopenStatus(final String defectReopenStatus) {
        this.defectReopenStatus = defectReopenStatus;
    }

    @Override
    public String getDefectResolvePolicy() {
        return defectResolvePolicy;
    }

    @Override
    public void setDefectResolvePolicy(final String defectResolvePolicy) {
        this.defectResolvePolicy = defectResolvePolicy;
    }

    @Override
    public String getDefectResolveStatus() {
        return defectResolveStatus;
    }

    @Override
    public void setDefectResolveStatus(final String defectResolveStatus) {
        this.defectResolveStatus = defectResolveStatus;
    }

    @Override
    public String getDefectCreateProperties() {
        return defectCreateProperties;
    }

    /**
     * Stores into the create-properties field only; the reopen and resolve properties have their
     * own setters.
     */
    @Override
    public void setDefectCreateProperties(final String defectProperties) {
        this.defectCreateProperties = defectProperties;
    }

    @Override
    public String getDefectReopenProperties() {
        return defectReopenProperties;
    }

    @Override
    public void setDefectReopenProperties(final String defectReopenProperties) {
        this.defectReopenProperties = defectReopenProperties;
    }

    @Override
    public String getDefectResolveProperties() {
        return defectResolveProperties;
    }

    @Override
    public void setDefectResolveProperties(final String defectResolveProperties) {
        this.defectResolveProperties = defectResolveProperties;
    }

    /**
     * Reads the connection fields through the base-class getters and never touches the password,
     * printing a fixed row of asterisks instead. Null fields appear as "null", and the timeout
     * appears as a bare number with no unit.
     */
    @Override
    public String toString() {
        return "BulkUpdateParametersImpl [Bumblebee URL=" + getBumbleBeeUrl() + ", HP ALM URL=" + getAlmUrl() + ", domain=" + getDomain() + ", project=" + getProject() + ", almUserName=" + getAlmUserName()
            + ", encryptedPassword=**********, " + "testPlanDirectory=" + this.testPlanDirectory + ", testLabDirectory=" + this.testLabDirectory + ", testSet=" + this.testSet + ", format=" + this.format + ", mode="
            + this.mode + ", resultPattern=" + this.resultPattern + ", customProperties=" + this.customProperties + ", timeOut=" + this.timeOut + ", offline=" + this.isOffline()
            + ", defectCreatePolicy=" + this.defectCreatePolicy + ", defectCreateStatus=" + this.defectCreateStatus + ", defectSeverity=" + this.defectSeverity + ", defectReopenStatus="
            + this.defectReopenStatus + ", defectResolvePolicy=" + this.defectResolvePolicy + ", defectResolveStatus=" + this.defectResolveStatus + ", defectCreateProperties=" + this.defectCreateProperties
            + ", defectReopenProperties=" + this.defectReopenProperties + ", defectResolveProperties=" + this.defectResolveProperties + "]";
    }
}
