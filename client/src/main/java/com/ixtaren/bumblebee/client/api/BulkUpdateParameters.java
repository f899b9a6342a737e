package com.ixtaren.bumblebee.client.api;

/**
 * Parameters sent from caller to Bumblebee for bulk updating test results in a Test Set
 */
public interface BulkUpdateParameters extends BaseParameters {

    /**
     * Gets the test plan path to upload results to.
     *
     * @return TestPlan Path
     */
    String getTestPlanDirectory();

    /**
     * Test plan and test lab paths are logged as "TestPlan Path" and "TestLab Path" when results
     * are uploaded.
     */
    void setTestPlanDirectory(String testPlanDirectory);

    /**
     * Gets the test lab path to upload results to.
     *
     * @return TestLab Path
     */
    String getTestLabDirectory();

    void setTestLabDirectory(String testLabDirectory);

    /**
     * Gets the format of the result report.
     *
     * @return Format
     */
    String getFormat();

    void setFormat(String format);

    /**
     * Gets the test set name in ALM
     *
     * @return TestSet
     */
    String getTestSet();

    void setTestSet(String testSet);

    /**
     * Gets the pattern for matching test names from the result.
     *
     * @return Result Pattern
     */
    String getResultPattern();

    void setResultPattern(String resultPattern);

    /**
     * Sets the update mode.
     *
     * @param mode
     */
    void setMode(String mode);

    /**
     * Gets the update mode.
     */
    String getMode();

    /**
     * Sets the timeout.
     */
    void setTimeOut(int timeOut);

    /**
     * Gets the timeout.
     */
    int getTimeOut();

    /**
     * Sets custom properties to include to all running tests
     */
    public void setCustomProperties(String customProperties);

    /**
     * Gets custom properties to include to all running tests
     */
    public String getCustomProperties();

    /**
     * Gets whether to run in offline mode
     */
    boolean isOffline();

    /**
     * Sets whether to run in offline mode
     */
    void setOffline(boolean offline);

    /**
     * Defect settings are free-form strings. Any of them may be null, and ParametersLogger prints
     * a null one as blank.
     */
    String getDefectCreatePolicy();

    void setDefectCreatePolicy(String defectPolicy);

    String getDefectCreateStatus();

    void setDefectCreateStatus(String status);

    String getDefectSeverity();

    void setDefectSeverity(String severity);

    String getDefectReopenStatus();

    void setDefectReopenStatus(String status);

    String getDefectResolvePolicy();

    void setDefectResolvePolicy(String policy);

    String getDefectResolveStatus();

    void setDefectResolveStatus(String status);

    /**
     * The properties strings are passed on as given. Nothing in this interface parses or validates
     * them.
     */
    String getDefectCreateProperties();

    void setDefectCreateProperties(String properties);

    String getDefectReopenProperties();

    void setDefectReopenProperties(String properties);

    String getDefectResolveProperties();

    void setDefectResolveProperties(String properties);
}
