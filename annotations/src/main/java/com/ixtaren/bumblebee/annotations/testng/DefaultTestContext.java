/*
 * Holds the mutable data for one test run behind TestContext: steps, attachments, log lines, a
 * remote session id, and metadata such as ALM ids, name, description, plan, lab and set.
 * DefaultSuiteProcessor reads the steps, attachments, session id and log from a TestContext found
 * on a TestNG result. The lists are handed out as live references, not copies, so additions made
 * through them show up here.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.annotations.util.TestContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultTestContext implements TestContext {

    private List<File> attachments = new ArrayList<>();

    private String sessionId;

    private List<Step> steps = new ArrayList<>();

    private final List<String> logLines = new ArrayList<>();

    private long [] almIds;

    private String testName;

    private String testDescription;

    private String testPlan;

    private String testLab;

    private String testSet;

    @Override
    public List<File> getAttachments() {
        if (attachments == null){
            attachments = new ArrayList<>();
        }
        return attachments;
    }

    @Override
    public void addAttachment(File attachment) {
        // Null files are ignored, so this method never adds null.
        if (attachment == null){
            return;
        }
        attachments.add(attachment);
    }

    @Override
    public void addAttachments(List<File> attachments) {
        // Null or empty lists are ignored. Otherwise every element is appended, null elements
        // included.
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        this.attachments.addAll(attachments);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public List<Step> getSteps() {
        return steps;
    }

    /**
     * Null keeps the current list. Otherwise the caller's own list is adopted, so later addStep
     * calls write into it.
     */
    public void setSteps(List<Step> steps) {
        if (steps == null){
            return;
        }
        this.steps = steps;
    }

    /**
     * Lines are kept in call order. updateActual later joins them with newlines under an "Output:"
     * heading.
     */
    @Override
    public void log(String line) {
        this.logLines.add(line);
    }

    @Override
    public List<String> getLog(){return this.logLines;}

    @Override
    public void addStep(Step step) {
        this.steps.add(step);
    }

    /**
     * Keeps the array reference as given. A varargs call with no arguments stores an empty array.
     */
    @Override
    public void setAlmIds(long... almIds){
        this.almIds = almIds;
    }

    @Override
    public long[] getAlmIds() {
        return almIds;
    }

    @Override
    public void setTestName(String testName) {
        this.testName = testName;
    }

    @Override
    public String getTestName() {
        return testName;
    }
    @Override
    public void setTestDescription(String description){
        this.testDescription = description;
    }

    @Override
    public String getTestDescription(){
        return this.testDescription;
    }

    @Override
    public void setTestPlan(String testPlan) {
        this.testPlan = testPlan;
    }

    @Override
    public String getTestPlan(){
        return this.testPlan;
    }

    @Override
    public void setTestLab(String testLab) {
        this.testLab = testLab;
    }

    @Override
    public String getTestLab(){
        return this.testLab;
    }

    @Override
    public void setTestSet(String testSet) {
        this.testSet = testSet;
    }

    @Override
    public String getTestSet(){
        return this.testSet;
    }
}
