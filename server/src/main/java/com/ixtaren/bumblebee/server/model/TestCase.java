package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.StepResultsMode;
import com.ixtaren.bumblebee.model.TestCase.ExportStatus;

import java.util.Date;
import java.util.List;

/**
 * Bumblebee report model interface. Represents test cases in ALM
 */
public interface TestCase<T extends TestStep> extends HasMappings {
    /**
     * Returns the name of the test case
     *
     * @return name of the test case
     */
    String getName();

    /**
     * Returns type of the test case
     *
     * @return type of the test case
     */
    String getType();

    /**
     * Returns ID of the test case in ALM
     *
     * @return ID of the test case in ALM
     */
    long getAlmId();

    /**
     * Sets ID of the test case in ALM
     *
     * @param id ID of the test case in ALM
     */
    void setAlmId(long id);

    /**
     * Returns description of the test case
     *
     * @return description of the test case
     */
    String getDescription();

    /**
     * Returns duration of the test execution
     *
     * @return duration of the test execution
     */
    long getDuration();

    /**
     * Returns status of the test case
     *
     * @return status of the test case
     */
    Status getStatus();

    /**
     * Returns list of test steps which belong to the test case
     *
     * @return list of test steps
     */
    List<T> getTestSteps();

    /**
     * Returns export status of the test case
     *
     * @return export status
     */
    ExportStatus getExportStatus();

    /**
     * Sets export status for the test case
     */
    void setExportStatus(ExportStatus exportStatus);

    /**
     * Returns error appeared during test case execution
     *
     * @return error appeared during test case execution
     */
    String getExecutionError();

    /**
     * Sets test case execution error
     *
     * @param executionError test case execution error
     */
    void setExecutionError(String executionError);

    /**
     * Returns warnings appeared during test case execution
     *
     * @return warnings appeared during test case execution
     */
    List<String> getExecutionWarnings();

    /**
     * Adds the warning appeared during test case execution
     *
     * @param executionWarning warning to add
     */
    void addExecutionWarning(String executionWarning);

    /**
     * Returns flag showing whether test steps should not be registered
     *
     * @return true if test steps should not be registered in ALM
     */
    boolean isPreserveSteps();


    /**
     * Returns name of the test run
     *
     * @return name of the test run
     */
    String getRunName();

    /**
     * Returns the external ID of the test case
     *
     * @return external ID
     */
    String getExternalId();

    /**
     * Returns the list of test case attachments
     *
     * @return test case attachments
     */
    List<AttachmentFile> getAttachments();

    /**
     * Returns test run description
     *
     * @return test run description
     */
    String getRunDescription();

    /**
     * Returns true if test case is immutable on Bumblebee side. The test case should not be modified in runtime.
     *
     * @return true if test case is immutable on Bumblebee side
     */
    boolean isImmutable();

    /**
     * Returns true if test case lab resourced is immutable on Bumblebee side. The test case should not be modified in runtime.
     *
     * @return true if test case lab resourced is immutable on Bumblebee side
     */
    boolean isImmutableLab();

    /**
     * Returns the list of requirements this test linked to
     *
     * @return the list of requirements this test linked to. Cannot be null
     */
    List<RequirementModel> getRequirements();

    /**
     * Returns the time when the test finished
     * @return the time when the test finished
     */
    Date getExecutionTime();

    /**
     * Returns the test defect parameters
     * @return test defect model
     */
    DefectParameters getDefectParameters();

    /**
     * Returns mode name for step results
     * @return mode name for step results
     */
    StepResultsMode getStepResultsMode();
}
