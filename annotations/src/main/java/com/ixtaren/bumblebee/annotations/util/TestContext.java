package com.ixtaren.bumblebee.annotations.util;

import java.io.File;
import java.util.List;

/**
 * Holds what one test gathers: its steps, attachments, log, WebDriver session id and ALM target
 * names. BumblebeeRule adds screenshots straight to the list from getAttachments(), so that list
 * must be modifiable and backed by this context.
 */
public interface TestContext {

    /**
     * Get test attachments holder.
     *
     * @return attachments
     */
    List<File> getAttachments();

    /**
     * Adds attachment to this holder.
     *
     * @param attachment attachment.
     */
    void addAttachment(File attachment);

    /**
     * Adds attachments
     *
     * @param attachments attachments list to add.
     */
    void addAttachments(List<File> attachments);


    /**
     * Get WebDriver session id.
     *
     * @return session id.
     */
    String getSessionId();

    /**
     * Set session id.
     *
     * @param sessionId session id.
     */
    void setSessionId(String sessionId);

    /**
     * Add message to log or save to this test context
     *
     * @param value log value.
     */
    void log(String value);

    List<String> getLog();

    /**
     * Set test case ids in ALM tool
     *
     * @param almIds test case ids.
     */
    void setAlmIds(long... almIds);

    long[] getAlmIds();

    /**
     * Set default test name.
     *
     * @param testName default test name.
     */
    void setTestName(String testName);

    String getTestName();

    /**
     * Set default test description.
     *
     * @param testDescription default test description.
     */
    void setTestDescription(String testDescription);

    String getTestDescription();

    /**
     * Set default name of the test plan to save test information to.
     *
     * @param testPlan default test plan name.
     */
    void setTestPlan(String testPlan);

    /**
     * Test plan, lab and set are the names TestCaseUtils.shallSkipTestCase checks; an empty lab or
     * set makes it skip the test.
     */
    String getTestPlan();

    /**
     * Set default name of the test lab to save test information to.
     *
     * @param testLab default test lab name.
     */
    void setTestLab(String testLab);

    String getTestLab();

    /**
     * Set default name of the test set to save test information to.
     *
     * @param testSet default test set name.
     */
    void setTestSet(String testSet);

    String getTestSet();

    /**
     * Add step.
     *
     * @param step
     *            step to add.
     */
    void addStep(Step step);

    /**
     * Get steps of this test
     *
     * @return steps of this test.
     */
    List<Step> getSteps();
}
