/*
 * Holds what is recorded about one JUnit test method: its identity by class and method name,
 * outcome, timing, and the almIds, almReqIds, parameters, steps and attachments tied to it.
 * Callers fill it through setters and add methods, then copyValuesTo pushes a subset of those
 * values into a model TestCase. Equality and hashing depend only on the class and method name, so
 * the mutable result fields can change while the object sits in a hash-based collection.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestCase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * JUnit test case
 * 
 */
public class JUnitTestCase {

    /**
     * className and methodName are the only final scalar fields and form the object's identity for
     * equals and hashCode.
     */
    private final String className;
    private final String methodName;
    private Status status;
    private String errorMessage;
    private long[] almIds;
    private String testPlan;
    private String testLab;
    private String testSet;
    private String description;
    private String testName;
    private boolean overwriteAlmSteps;
    /**
     * The three lists start empty and are never replaced; their getters hand out these same list
     * objects, so changes made through a returned list alter this test case.
     */
    private final List<Parameter> parameters = new ArrayList<>();
    private int[] almReqIds;
    private boolean almReqRecursive;
    private final List<File> attachments = new ArrayList<>();
    private String testMetaData;
    /**
     * enabled, like the other booleans here, stays false until its setter runs.
     */
    private boolean enabled;
    private final List<Step> steps = new ArrayList<>();
    private boolean immutable;
    /**
     * startTime and endTime stay null until set; copyValuesTo derives the execution start and the
     * duration from them.
     */
    private Date startTime;
    private Date endTime;
    
    public JUnitTestCase(String className, String methodName) {
        this.className = className;
        this.methodName = methodName;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the stored array itself, not a copy, and null if setAlmId was never called.
     */
    public long[] getAlmId() {
        return almIds;
    }

    public void setAlmId(long[] almIds) {
        this.almIds = almIds;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Falls back to className + "." + methodName when no name was set; class com.example.LoginTest
     * with method testLogin gives "com.example.LoginTest.testLogin".
     */
    public String getTestName() {
        return testName != null ? testName : className + "." + methodName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void addParameter(final Parameter parameter) {
        parameters.add(parameter);
    }

    public void addAllParameters(final Collection<? extends Parameter> params) {
        parameters.addAll(params);
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
    
    public boolean isOverwriteAlmSteps() {
        return overwriteAlmSteps;
    }

    public void setOverwriteAlmSteps(boolean overwriteAlm) {
        this.overwriteAlmSteps = overwriteAlm;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies description, almIds, status, parameters, almReqIds, the recursive and immutable flags
     * and timing onto the given TestCase; testName, errorMessage, testPlan, testLab, testSet,
     * attachments, steps, testMetaData and enabled are not passed on.
     */
    public void copyValuesTo(final TestCase testCase) {
        testCase.setDescription(this.getDescription());
        testCase.setAlmIds(getAlmId());
        testCase.setStatus(getStatus());
        // Hands over the internal parameters list returned by getParameters, not a new list.
        testCase.setParameters(getParameters());
        // The flag is inverted: the default overwriteAlmSteps of false asks the TestCase to
        // preserve its steps.
        testCase.setPreserveSteps(!isOverwriteAlmSteps());
        testCase.setAlmReqIds(getAlmReqIds());
        testCase.setAlmReqRecursive(isAlmReqRecursive());
        testCase.setImmutable(isImmutable());
        // Timing is set only when startTime exists, and the duration also needs endTime: a start
        // of 10000 ms and an end of 12500 ms give 2500 ms. An endTime without a startTime is
        // ignored.
        if (startTime != null) {
            testCase.setExecutionStartTime(startTime);
            if (endTime != null) {
                testCase.setDurationInMillis(endTime.getTime() - startTime.getTime());
            }
        }
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null counted as 0, so equal objects always
        // hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getClassName() == null) ? 0 : getClassName().hashCode());
        result = prime * result + ((getMethodName() == null) ? 0 : getMethodName().hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Using instanceof lets a subclass instance compare equal to a JUnitTestCase with the same
        // class and method names.
        if (!(obj instanceof JUnitTestCase)) {
            return false;
        }
        final JUnitTestCase other = (JUnitTestCase) obj;
        if (getClassName() == null) {
            if (other.getClassName() != null) {
                return false;
            }
        }
        else if (!getClassName().equals(other.getClassName())) {
            return false;
        }
        if (getMethodName() == null) {
            if (other.getMethodName() != null) {
                return false;
            }
        }
        else if (!getMethodName().equals(other.getMethodName())) {
            return false;
        }
        return true;
    }

    public int[] getAlmReqIds() {
        return almReqIds;
    }

    public boolean isAlmReqRecursive() {
        return almReqRecursive;
    }

    public void setAlmReqIds(int[] almReqIds) {
        this.almReqIds = almReqIds;
    }

    public void setAlmReqRecursive(boolean almReqRecursive) {
        this.almReqRecursive = almReqRecursive;
    }

    public List<File> getAttachments() {
        return attachments;
    }

    public void addAttachment(File attachment) {
        attachments.add(attachment);
    }

    public String getTestMetaData() {
        return testMetaData;
    }

    public void setTestMetaData(String testMetaData) {
        this.testMetaData = testMetaData;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void addStep(Step step) {
        steps.add(step);
    }

    public void addSteps(List<Step> steps) {
        this.steps.addAll(steps);
    }

    public boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    
    @Override
    public String toString() {
        // Leaves out parameters, steps, attachments, almReqIds and every flag except immutable;
        // Arrays.toString prints "null" when almIds is unset.
        return "JUnitTestCase [className=" + className + ", methodName=" + methodName + ", testName=" + testName + ", description="
                + description + ", status=" + status + ", almIds=" + Arrays.toString(almIds) + ", testPlan=" + testPlan + ", testLab="
                + testLab + ", testSet=" + testSet + ", errorMessage=" + errorMessage + ", immutable=" + immutable + ", startTime="
                + startTime + ", endTime=" + endTime + "]";
    }
}
