/*
 * Each TestNG result of one method goes through collect, which tallies its status, keeps its stack
 * trace, copies the attachments and log lines from the test context, and closes and reports any
 * remote tool session. The lists and counters build up across collect calls. updateStep then
 * writes the combined status, error and actual value onto the step. It must run after the last
 * collect, because it reads what the collect calls gathered. getAttachments returns the files for
 * upload.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.ActualFieldValueCreator;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.TestStatus;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestStep;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.testng.ITestResult;

/**
 * Folds all results of one test method into one step of a class with steps: status, errors,
 * attachments, log output and the remote tool data of each result.
 */
class TestStepResultCollector {

    /**
     * These are the files themselves, which getAttachments hands out. The step only gets
     * Attachment entries named after each file.
     */
    private final List<File> attachments = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> actuals = new ArrayList<>();
    private final List<String> logLines = new ArrayList<>();
    /**
     * These are counts over all collect calls. lastStatus holds the status of the latest result
     * that neither failed nor was skipped, and is null if there was no such result.
     */
    private int results;
    private int failed;
    private int skipped;
    private Status lastStatus;

    void collect(TestStep testStep, ITestResult result, TestTool testTool) throws IOException {
        // A TestNG status code missing from the map becomes N_A.
        Status status = DefaultSuiteProcessor.TESTNG_STATUS_TO_BUMBLEBEE_MAP.getOrDefault(result.getStatus(), Status.N_A);
        results++;
        if (status == Status.FAILED) {
            failed++;
        } else if (status == Status.NO_RUN) {
            skipped++;
        } else {
            lastStatus = status;
        }

        String error = null;
        Throwable t = result.getThrowable();
        // The same trace text is later passed to the tool as the failure reason.
        if (t != null) {
            try (StringWriter writer = new StringWriter()) {
                t.printStackTrace(new PrintWriter(writer));
                error = writer.toString();
                errors.add(error);
            }
        }

        Object contextObj = result.getAttribute(BumblebeeTestNGListener.BUMBLEBEE_TEST_CONTEXT_ATTR_NAME);
        // Without a context, the result still counts toward the status and error, but it adds no
        // attachments, log lines or tool data.
        if (!(contextObj instanceof TestContext)) {
            return;
        }
        TestContext context = (TestContext) contextObj;
        for (File file : context.getAttachments()) {
            attachments.add(file);
            testStep.getAttachments().add(new Attachment(file.getName(), file.getName()));
        }
        logLines.addAll(context.getLog());

        String sessionId = context.getSessionId();
        // Any status other than PASSED, N_A included, is reported to the tool as FAILED.
        if (sessionId != null && testTool != null) {
            testTool.stopTestSession(sessionId);
            actuals.add(ActualFieldValueCreator.THE_INSTANCE.create(testTool.getTestMetaData(sessionId), testTool.getType().getToolName()));
            testTool.setTestStatus(sessionId, status == Status.PASSED ? TestStatus.PASSED : TestStatus.FAILED, error);
        }
    }

    void updateStep(TestStep testStep) {
        // Precedence: a single failure wins, then all skipped, then the last other status. One
        // passed and one skipped result gives PASSED. With no collect calls, results equals
        // skipped at zero, so the step becomes NO_RUN.
        if (failed > 0) {
            testStep.setStatus(Status.FAILED);
        } else if (skipped == results) {
            testStep.setStatus(Status.NO_RUN);
        } else {
            testStep.setStatus(lastStatus);
        }
        if (!errors.isEmpty()) {
            testStep.setError(StringUtils.join(errors, "\n"));
        }
        // Tool texts are separated by blank lines, and the log follows them. For a tool text "X"
        // and logs "a", "b" this gives "X\n\nOutput:\na\nb". When both are empty, the actual value
        // is left unset.
        StringBuilder actual = new StringBuilder(StringUtils.join(actuals, "\n\n"));
        if (!logLines.isEmpty()) {
            if (actual.length() > 0) {
                actual.append("\n\n");
            }
            actual.append("Output:\n").append(StringUtils.join(logLines, "\n"));
        }
        if (actual.length() > 0) {
            testStep.setActualValue(actual.toString());
        }
    }

    Collection<File> getAttachments() {
        return attachments;
    }
}
