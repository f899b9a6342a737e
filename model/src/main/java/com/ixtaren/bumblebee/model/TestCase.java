/*
 * Models one test case of a suite as a JAXB element. Identity and outcome are attributes of the
 * case element, and steps, warnings, parameters, requirement ids, configurations and attachments
 * are repeated child elements. Setters accept null for every object field, and a list set to null
 * is recreated empty by its getter on the next call. Primitive fields such as preserveSteps,
 * almReqRecursive and durationMillis have no null state, so they are always written, as false or 0
 * when unset.
 */
package com.ixtaren.bumblebee.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Field access means JAXB reads fields directly. A lazily created list stays null, and writes no
 * elements, until its getter is called.
 */
@XmlRootElement(name = "case")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestCase {

    @XmlAttribute
    private String name;

    /**
     * Several ALM ids are held as one comma-separated attribute; getAlmIds and setAlmIds convert
     * it.
     */
    @XmlAttribute
    private String almid;

    @XmlAttribute
    private String externalId;

    @XmlAttribute
    private String description;

    @XmlAttribute
    @XmlJavaTypeAdapter(StatusXmlAdapter.class)
    private Status status;

    /**
     * Written as OK or ERROR, the constant names of the nested ExportStatus enum.
     */
    @XmlAttribute
    private ExportStatus exportStatus;

    /**
     * Reads false when the attribute is missing.
     */
    @XmlAttribute
    private boolean preserveSteps;

    /**
     * Written as a vbscript element carrying the attachment's id and fileName attributes;
     * getVbScript returns null when none was set or read.
     */
    @XmlElement(type = Attachment.class)
    private Attachment vbscript;

    /**
     * Each step is its own step element in list order, directly inside case with no wrapper
     * element.
     */
    @XmlElement(name = "step", type = TestStep.class)
    private List<TestStep> steps;

    @XmlElement
    private String executionError;

    /**
     * Warnings are plain-text warning elements, one per entry, with duplicates kept.
     */
    @XmlElement(name = "warning")
    private List<String> warnings;

    @XmlElement(name = "param")
    private List<Parameter> parameters;

    /**
     * Each id becomes its own almReqId element, so [3, 8] writes two elements.
     */
    @XmlElement(name = "almReqId")
    private int[] almReqIds;

    @XmlElement
    private boolean almReqRecursive;

    /**
     * Each entry is written under the name config; the nested class's testConfig root name only
     * applies when a TestConfig is written on its own.
     */
    @XmlElement(name = "config", type = TestConfig.class)
    private List<TestConfig> testConfigs;

    @XmlElement(name = "attachment", type = Attachment.class)
    private List<Attachment> attachments;

    @XmlElement(name = "immutable")
    private boolean immutable;

    /**
     * Unlike status and stepResultsMode, this field names no adapter of its own.
     */
    @XmlAttribute(name = "executionStartTime")
    private Date executionStartTime;

    /**
     * Written as the "duration-ms" attribute; the value is in milliseconds.
     */
    @XmlAttribute(name = "duration-ms")
    private long durationMillis;

    @XmlElement(name = "defectSettings")
    private DefectsSettings defectSettings;

    @XmlAttribute
    private String type;

    @XmlElement(name = "immutableLab")
    private boolean immutableLab;

    @XmlAttribute
    @XmlJavaTypeAdapter(StepResultsModeXmlAdapter.class)
    private StepResultsMode stepResultsMode;

    public String getName() {
        return name;
    }

    /**
     * Null or "" gives an empty array. "12, 34" gives [12, 34], since each part is trimmed. A
     * non-numeric part, including an empty one as in "1,,2", throws NumberFormatException. A
     * trailing comma is dropped by split, so "1,2," gives [1, 2].
     */
    public long[] getAlmIds() {
        if (almid == null || almid.isEmpty()) {
            return new long[0];
        }
        String[] ids = almid.split(",");
        long[] longIds = new long[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            // Long.parseLong also throws NumberFormatException for a part outside the long range.
            longIds[i] = Long.parseLong(ids[i].trim());
        }
        return longIds;
    }

    /**
     * setAlmIds(5, 7) stores "5,7". Null clears the attribute, while an empty array stores "",
     * which reads back as an empty array.
     */
    public void setAlmIds(long... almIds) {
        if (almIds == null) {
            this.almid = null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < almIds.length; i++) {
                // The comma goes before every id but the first, so a single id gives "5" and no
                // trailing comma appears.
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(almIds[i]);
            }
            this.almid = builder.toString();
        }
    }

    public String getExternalId() {
        return externalId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Null unless set or read from XML.
     */
    public Attachment getVbScript() {
        return vbscript;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Created on first access, so addTestStep never meets a null list.
     */
    public List<TestStep> getTestSteps() {
        if (steps == null) {
            steps = new ArrayList<TestStep>();
        }
        return steps;
    }

    /**
     * Appends, so steps keep the order they were added in, which is also their element order in
     * XML.
     */
    public void addTestStep(TestStep testStep) {
        getTestSteps().add(testStep);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setVbScript(Attachment vbscript) {
        this.vbscript = vbscript;
    }

    public ExportStatus getExportStatus() {
        return exportStatus;
    }

    public void setExportStatus(ExportStatus exportStatus) {
        this.exportStatus = exportStatus;
    }

    public String getExecutionError() {
        return executionError;
    }

    public void setExecutionError(String executionError) {
        this.executionError = executionError;
    }

    public List<String> getWarnings() {
        if (warnings == null) {
            warnings = new ArrayList<String>();
        }
        return warnings;
    }

    /**
     * Null is accepted; the next getWarnings call then replaces it with a new empty list.
     */
    public void setWarnings(List<String> warnings) {
        this.warnings = warnings;
    }

    /**
     * Goes through the lazily created list, so the first warning needs no prior setup.
     */
    public void addWarning(String warning) {
        getWarnings().add(warning);
    }

    /**
     * Like the other list getters, this creates and stores an empty list instead of returning
     * null.
     */
    public List<Parameter> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<Parameter>(0);
        }
        return parameters;
    }

    public void setParameters(final List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public boolean isPreserveSteps() {
        return preserveSteps;
    }

    public void setPreserveSteps(boolean preserveSteps) {
        this.preserveSteps = preserveSteps;
    }

    /**
     * Unlike the list getters this may return null, because nothing creates the array lazily.
     */
    public int[] getAlmReqIds() {
        return almReqIds;
    }

    public boolean isAlmReqRecursive() {
        return almReqRecursive;
    }

    /**
     * Stores the given array itself, with no copy, so later changes by the caller show through.
     */
    public void setAlmReqIds(final int[] almReqIds) {
        this.almReqIds = almReqIds;
    }

    public void setAlmReqRecursive(boolean almReqRecursive) {
        this.almReqRecursive = almReqRecursive;
    }

    public List<TestConfig> getTestConfigs() {
        if (testConfigs == null) {
            testConfigs = new ArrayList<TestConfig>();
        }
        return testConfigs;
    }

    public void setTestConfigs(List<TestConfig> testConfigs) {
        this.testConfigs = testConfigs;
    }

    public static enum ExportStatus {
        OK, ERROR;
    }

    @XmlRootElement(name = "testConfig")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class TestConfig {
        /**
         * Defaults to 0 when the attribute is absent.
         */
        @XmlAttribute
        private int id;

        @XmlAttribute
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Created with capacity 0 on first access, like getParameters.
     */
    public List<Attachment> getAttachments() {
        if (attachments == null) {
            attachments = new ArrayList<Attachment>(0);
        }
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public Date getExecutionStartTime() {
        return executionStartTime;
    }

    public void setExecutionStartTime(Date executionStartTime) {
        this.executionStartTime = executionStartTime;
    }

    public long getDurationInMillis() {
        return durationMillis;
    }

    /**
     * No range check, so a negative value is stored as given.
     */
    public void setDurationInMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public DefectsSettings getDefectSettings() {
        return defectSettings;
    }

    public void setDefectSettings(DefectsSettings defectSettings) {
        this.defectSettings = defectSettings;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isImmutableLab() {
        return immutableLab;
    }

    public void setImmutableLab(boolean immutableLab) {
        this.immutableLab = immutableLab;
    }

    public StepResultsMode getStepResultsMode() {
        return stepResultsMode;
    }

    public void setStepResultsMode(StepResultsMode stepResultsMode) {
        this.stepResultsMode = stepResultsMode;
    }
}
