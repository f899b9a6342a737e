/*
 * Records the outcome of one JUnit test on a JUnitTestCase over its lifecycle. createTestCase
 * stamps the start time, and testFailure marks the case failed and stores the message with the
 * full stack trace. testFinished then fills in Bumblebee annotation and configuration values, the
 * end time and a default PASSED status. When a test context is given, it also copies steps,
 * attachments and log output, and stops and queries any test tool session. testFailure has to come
 * before testFinished, because the status sent to the tool is read inside testFinished.
 */
package com.ixtaren.bumblebee.annotations.junit;

import com.ixtaren.bumblebee.annotations.ActualFieldValueCreator;
import com.ixtaren.bumblebee.annotations.Bumblebee;
import com.ixtaren.bumblebee.annotations.BumblebeeValuesGetter;
import com.ixtaren.bumblebee.annotations.JUnitTestCase;
import com.ixtaren.bumblebee.annotations.Parameter;
import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;
import com.ixtaren.bumblebee.annotations.webdriver.TestStatus;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.model.Status;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.runner.Description;

/**
 * Default implementation of {@link TestHandler} that uses the {@link com.ixtaren.bumblebee.annotations.Bumblebee}
 * annotation to access Bumblebee configuration.
 *
 */
public class DefaultTestHandler implements TestHandler {

    /**
     * Gives the global enabled switch and the test plan update flag, and is shared by every test
     * this handler processes.
     */
    private final BumblebeeConfiguration bumblebeeConfig;

    public DefaultTestHandler(BumblebeeConfiguration bumblebeeConfig) {
        this.bumblebeeConfig = bumblebeeConfig;
    }

    @Override
    public void testFailure(JUnitTestCase testCase, Throwable error) throws Exception {
        // Set before testFinished runs, so the null check there keeps FAILED instead of replacing
        // it with PASSED.
        testCase.setStatus(Status.FAILED);

        StringWriter stackTrace = new StringWriter();

        PrintWriter writer = null;

        // The PrintWriter is closed in finally; the StringWriter underneath needs no closing and
        // can still be read afterwards.
        try {
            writer = new PrintWriter(stackTrace);
            error.printStackTrace(writer);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

        testCase.setErrorMessage(error.getMessage() + "\n\n" + stackTrace.toString());
    }

    @Override
    public void testFinished(JUnitTestCase testCase, Description description, TestContext testData, TestTool testTool) throws Exception {

        // When Bumblebee is disabled nothing else is recorded, not even the end time or the
        // default status.
        if (!bumblebeeConfig.isEnabled()) {
            return;
        }

        // Description.getAnnotation returns null when the annotation is absent, so the class-level
        // and method-level arguments may each be null.
        BumblebeeValuesGetter getter = new BumblebeeValuesGetter(
                description.getTestClass().getAnnotation(Bumblebee.class),
                description.getAnnotation(Bumblebee.class),
                bumblebeeConfig,
                testData);
        fillTestCaseWithParams(testCase, getter);

        testCase.setEndTime(new Date());

        // Only a test with no earlier testFailure call still has a null status here.
        if (testCase.getStatus() == null) {
            testCase.setStatus(Status.PASSED);
        }

        // Without a context, steps, attachments, tool updates and log output are skipped, but
        // annotation values, end time and status are already set.
        if (testData == null) {
            return;
        }

        List<Step> steps = testData.getSteps();
        if (steps != null) {
            testCase.addSteps(steps);
        }

        List<File> attachments = testData.getAttachments();
        if (attachments != null && !attachments.isEmpty()) {
            for (File attachment : attachments) {
                testCase.addAttachment(attachment);
            }
        }

        // Must run before updateTestMetadata, which appends log output after the metadata written
        // here.
        updateRemoteTool(testCase, testData.getSessionId(), testTool);
        updateTestMetadata(testCase, testData.getLog());
    }

    @Override
    public JUnitTestCase createTestCase(Description description) {
        JUnitTestCase testCase = new JUnitTestCase(description.getClassName(), description.getMethodName());
        testCase.setStartTime(new Date());
        return testCase;
    }

    /**
     * Unset tri-state flags default to false for overwriting steps and recursive requirements, and
     * to true for enabled. A case is immutable whenever the configuration disallows updating the
     * test plan.
     */
    private void fillTestCaseWithParams(JUnitTestCase testCase, BumblebeeValuesGetter getter) {
        testCase.setAlmId(getter.getAlmid());
        testCase.setTestPlan(getter.getTestplan());
        testCase.setTestLab(getter.getTestlab());
        testCase.setTestSet(getter.getTestset());
        testCase.setDescription(getter.getDescription());
        testCase.setOverwriteAlmSteps(getter.isOverwriteAlmSteps().toBoolean(false));
        testCase.setAlmReqIds(getter.getAlmReqIds());
        testCase.setAlmReqRecursive(getter.isAlmReqRecursive().toBoolean(false));
        testCase.setEnabled(getter.isEnabled().toBoolean(true));
        testCase.setImmutable(!bumblebeeConfig.isUpdateTestPlan());

        // Replaces the case's existing name only when the annotation gives a non-empty one.
        String annotationTestName = getter.getTestname();
        if (annotationTestName != null && !annotationTestName.isEmpty()) {
            testCase.setTestName(annotationTestName);
        }

        List<Parameter> parameterAnnotations = getter.getParameters();

        // Each annotation parameter becomes a model Parameter with the same name and value.
        for (Parameter parameter : parameterAnnotations) {
            testCase.addParameter(new com.ixtaren.bumblebee.model.Parameter(parameter.name(), parameter.value()));
        }
    }

    /**
     * Needs both a session id and a tool. The session is stopped before its metadata is fetched.
     */
    private void updateRemoteTool(JUnitTestCase testCase, String sessionId, TestTool testTool) {
        if (sessionId == null || testTool == null) {
            return;
        }

        testTool.stopTestSession(sessionId);

        TestMetadata testMetadata = testTool.getTestMetaData(sessionId);
        if (testMetadata == null) {
            return;
        }

        // Replaces any earlier metadata with text built from the tool's metadata and the tool's
        // name.
        testCase.setTestMetaData(ActualFieldValueCreator.THE_INSTANCE.create(testMetadata, testTool.getType().getToolName()));

        // Every status other than PASSED is reported to the tool as FAILED, together with the
        // stored error message.
        testTool.setTestStatus(
                sessionId,
                testCase.getStatus() == Status.PASSED ? TestStatus.PASSED : TestStatus.FAILED,
                testCase.getErrorMessage());

    }

    private void updateTestMetadata(JUnitTestCase testCase, List<String> logLines) {
        if (logLines == null || logLines.isEmpty()) {
            return;
        }

        // Starts from the existing metadata trimmed, so null or blank metadata counts as empty.
        StringBuilder builder = new StringBuilder(StringUtils.trimToEmpty(testCase.getTestMetaData()));

        // For example, metadata "abc" and log lines ["a","b"] give "abc\n\nOutput:\na\nb". With no
        // metadata the result is just "Output:\na\nb".
        if (builder.length() > 0) {
            builder.append("\n\n");
        }
        builder.append("Output:\n").append(StringUtils.join(logLines, "\n"));

        testCase.setTestMetaData(builder.toString());
    }
}
