/*
 * A JAXB-mapped record of one test, written as a "test" element. It holds the name, last run
 * status, duration, execution time and run count, and each step result becomes a repeated "step"
 * element.
 */
package com.ixtaren.bumblebee.results;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.StatusXmlAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "test")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestResult {

    @XmlElement(name = "name")
    private String testName;
    /**
     * The status is converted to and from XML text by StatusXmlAdapter.
     */
    @XmlJavaTypeAdapter(StatusXmlAdapter.class)
    @XmlElement(name = "lastRunStatus")
    private Status lastRunStatus;
    @XmlElement(name = "lastRunDuration")
    private int lastRunDuration;
    /**
     * The execution time is kept as the raw string and is never parsed.
     */
    @XmlElement(name = "lastRunExecutionTime")
    private String executionTime;
    @XmlElement(name = "runsCount")
    private int runCount;

    /**
     * The list is final and created here, so it is never null, and both add methods append to it
     * rather than replace it.
     */
    @XmlElement(name = "step")
    private final List<StepResult> stepResults = new ArrayList<>();

    /**
     * JAXB needs this no-argument constructor to create instances while unmarshalling.
     */
    private TestResult() {
    }

    public TestResult(String testName, Status lastRunStatus) {
        this.testName = testName;
        this.lastRunStatus = lastRunStatus;
    }

    /**
     * @return the runCount
     */
    public int getRunCount() {
        return runCount;
    }

    /**
     * @param runCount
     *        the runCount to set
     */
    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }

    /**
     * @return the lastRunStatus
     */
    public Status getLastRunStatus() {
        return lastRunStatus;
    }

    /**
     * @return the lastRunDuration
     */
    public long getLastRunDuration() {
        return lastRunDuration;
    }

    public void setLastRunDuration(int lastRunDuration) {
        this.lastRunDuration = lastRunDuration;
    }

    /**
     * @return the testName
     */
    public String getTestName() {
        return testName;
    }

    /**
     * This returns the live list, so a caller's changes alter this result directly.
     */
    public List<StepResult> getStepResults() {
        return stepResults;
    }

    public void addStepResult(StepResult stepResult) {
        stepResults.add(stepResult);
    }

    /**
     * The steps are appended after any existing ones, in the order the given list holds them.
     */
    public void addStepResults(List<StepResult> stepResults) {
        this.stepResults.addAll(stepResults);
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setLastRunStatus(Status lastRunStatus) {
        this.lastRunStatus = lastRunStatus;
    }

    /**
     * @return the last run execution time (unparsed, as string)
     */
    public String getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(String executionTime) {
        this.executionTime = executionTime;
    }
}
