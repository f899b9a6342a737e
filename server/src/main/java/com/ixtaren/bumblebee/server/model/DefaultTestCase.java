package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.StepResultsMode;
import com.ixtaren.bumblebee.model.TestCase.ExportStatus;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.util.AlmUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default implementation of the test case
 */
public class DefaultTestCase implements TestCase<DefaultTestStep> {
    /**
     * The constructor runs the name through AlmUtils.replaceForbiddenChars, so getName may differ
     * from the constructor argument.
     */
    private final String name;
    private String type;
    /**
     * Holds 0 until setAlmId is called.
     */
    private long almId;
    private String description;
    private long duration;
    /**
     * Holds null until setStatus is called. BumblebeeToAlmStatusConverter throws
     * NullPointerException for a null status.
     */
    private Status status;
    private ExportStatus exportStatus;
    private String executionError;
    private String runName;
    /**
     * Defaults to false, which means steps are registered in ALM.
     */
    private boolean preserveSteps;
    private String externalId;
    private String runDescription;
    /**
     * Both immutability flags default to false.
     */
    private boolean immutable;
    private boolean immutableLab;
    private Date executionTime;
    /**
     * Holds null unless setDefectParameters is called, so getDefectParameters can return null.
     */
    private DefectParameters defectSettings;
    private StepResultsMode stepResultsMode;

    /**
     * executionWarnings and attachments are final and have no setter. They only grow, through the
     * add methods.
     */
    private final List<String> executionWarnings = new ArrayList<>();
    private List<DefaultTestStep> testSteps = new ArrayList<>();
    private List<AlmMapping> mappings = new ArrayList<>();
    private final List<AttachmentFile> attachments = new ArrayList<>();

    private List<RequirementModel> requirements = new ArrayList<>();

    /**
     * Constructor
     *
     * @param name name of the Test Case
     */
    public DefaultTestCase(String name) {
        // Null is rejected before the forbidden-character replacement runs.
        if (name == null) {
            throw new NullPointerException("TestCase name is null");
        }
        this.name = AlmUtils.replaceForbiddenChars(name);
        // Default mode. setStepResultsMode ignores null, so this field is never null.
        this.stepResultsMode = StepResultsMode.RUN_COMMENTS;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Sets the test case type
     *
     * @param type test case type
     */
    public void setType(String type) {
        this.type = type;
    }

    public long getAlmId() {
        return almId;
    }

    public void setAlmId(long almId) {
        this.almId = almId;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the description of the test case
     *
     * @param description description of the test case
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return this.duration;
    }

    /**
     * Sets the test case duration
     *
     * @param duration test case duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Status getStatus() {
        return this.status;
    }

    /**
     * Sets the test status
     *
     * @param status status of the test case
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public List<DefaultTestStep> getTestSteps() {
        return testSteps;
    }

    /**
     * Sets the test steps for the test case
     *
     * @param testSteps test steps
     */
    public void setTestSteps(List<DefaultTestStep> testSteps) {
        if (testSteps == null) {
            throw new NullPointerException("Steps list is null");
        }
        this.testSteps = testSteps;
    }

    /**
     * Adds a test step to the test case
     *
     * @param testStep test step to add
     */
    public void addTestStep(DefaultTestStep testStep) {
        // Unlike setTestSteps, this method does not check its argument, so null is appended as
        // given.
        this.testSteps.add(testStep);
    }

    @Override
    public List<AlmMapping> getMappings() {
        return mappings;
    }

    @Override
    public void setMappings(List<AlmMapping> mappings) {
        if (mappings == null) {
            throw new NullPointerException("ALM mappings list is null");
        }
        this.mappings = mappings;
    }

    @Override
    public ExportStatus getExportStatus() {
        return exportStatus;
    }

    @Override
    public void setExportStatus(ExportStatus exportStatus) {
        this.exportStatus = exportStatus;
    }

    @Override
    public String getExecutionError() {
        return executionError;
    }

    @Override
    public void setExecutionError(String executionError) {
        this.executionError = executionError;
    }

    @Override
    public List<String> getExecutionWarnings() {
        // Returns the live list, and warnings added here also show up in later calls.
        return executionWarnings;
    }

    @Override
    public void addExecutionWarning(String executionWarning) {
        executionWarnings.add(executionWarning);
    }

    public boolean isPreserveSteps() {
        return preserveSteps;
    }

    /**
     * Sets flag showing that test steps should not be registered in ALM
     *
     * @param preserveSteps flag indicating that test steps should not be registered
     */
    public void setPreserveSteps(boolean preserveSteps) {
        this.preserveSteps = preserveSteps;
    }

    public String getRunName() {
        return runName;
    }

    /**
     * Sets the name of the test run
     *
     * @param runName name of the test run
     */
    public void setRunName(String runName) {
        this.runName = runName;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the ExternalId of the test case
     *
     * @param externalId External ID
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public List<AttachmentFile> getAttachments() {
        return attachments;
    }

    /**
     * Adds the attachment to the test case
     *
     * @param attachment attachment to add
     */
    public void addAttachment(AttachmentFile attachment) {
        attachments.add(attachment);
    }

    /**
     * Adds the list of attachments to the test case
     *
     * @param attachments attachments list
     */
    public void addAttachments(List<AttachmentFile> attachments) {
        // Copies the elements into this case's own list. A null argument makes addAll throw
        // NullPointerException.
        this.attachments.addAll(attachments);
    }

    public String getRunDescription() {
        return runDescription;
    }

    /**
     * Sets run description
     *
     * @param runDescription test run description
     */
    public void setRunDescription(String runDescription) {
        this.runDescription = runDescription;
    }

    public boolean isImmutable() {
        return immutable;
    }

    /**
     * Sets immutability of the test case
     *
     * @param immutable indicates whether test case should not be modified in runtime
     */
    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public boolean isImmutableLab()
    {
        return immutableLab;
    }

    /**
     * Sets immutability of the test case lab resources
     *
     * @param immutableLab indicates whether test case lab resources should not be modified in runtime
     */
    public void setImmutableLab(boolean immutableLab)
    {
        this.immutableLab = immutableLab;
    }


    public List<RequirementModel> getRequirements() {
        return requirements;
    }

    public void setRequirements(List<RequirementModel> requirements) {
        // Null becomes a new empty list, which keeps the TestCase contract that getRequirements
        // never returns null.
        this.requirements = requirements != null ? requirements : new ArrayList<>();
    }

    @Override
    public Date getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(Date executionTime) {
        this.executionTime = executionTime;
    }

    @Override
    public DefectParameters getDefectParameters() {
        return defectSettings;
    }

    public void setDefectParameters(DefectParameters defectParameters) {
        this.defectSettings = defectParameters;
    }

    @Override
    public StepResultsMode getStepResultsMode() {
        return stepResultsMode;
    }

    /**
     * A null argument leaves the current mode unchanged, so getStepResultsMode never returns null.
     */
    public void setStepResultsMode(StepResultsMode stepResultsMode) {
        if (stepResultsMode != null) {
            this.stepResultsMode = stepResultsMode;
        }
    }
}
