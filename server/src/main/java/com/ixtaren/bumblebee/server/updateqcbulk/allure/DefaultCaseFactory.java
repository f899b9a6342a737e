/*
 * Converts one Allure TestResult into a DefaultTestCase. Name, description, status, timing, run
 * description, defect parameters and test-case mappings are copied first, then steps are added in
 * execution order. There is one step per before stage, then one per test-stage step, or a single
 * fake step when the test stage has none, then one per after stage. Only the test stage's
 * attachments are attached; unresolvable ones become execution warnings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AlmUtils;

import io.qameta.allure.entity.Attachment;
import io.qameta.allure.entity.StageResult;
import io.qameta.allure.entity.Step;
import io.qameta.allure.entity.TestResult;
import io.qameta.allure.entity.Time;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of {@link CaseFactory} interface.
 *
 */
public class DefaultCaseFactory implements CaseFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCaseFactory.class);

    /**
     * Supplies the StepCreator that turns Allure stages and steps into the case's test steps.
     */
    private final StepCreatorFactory stepCreatorFactory;

    public DefaultCaseFactory() {
        this(DefaultStepCreatorFactory.THE_INSTANCE);
    }

    DefaultCaseFactory(StepCreatorFactory stepCreatorFactory) {
        this.stepCreatorFactory = stepCreatorFactory;
    }

    @Override
    public DefaultTestCase create(TestResult testResult, ProjectMappings projectMappings, DefectParameters defectParams,
            AttachmentsHelper attachmentsHelper) {
        DefaultTestCase testCase = new DefaultTestCase(testResult.getName());
        testCase.setDefectParameters(defectParams);
        testCase.setMappings(projectMappings.getTestCaseMappings());
        String description = testResult.getDescriptionHtml();
        if (StringUtils.isNotEmpty(description)) {
            // Skipped when the HTML description is null or empty. Otherwise it is formatted
            // through AlmUtils.HTML_WRAP_FORMAT as its only argument.
            testCase.setDescription(AlmUtils.HTML_WRAP_FORMAT.format(new Object[] { description }));
        }
        testCase.setStatus(StatusConverter.THE_INSTANCE.convert(testResult.getStatus()));
        Time time = testResult.getTime();
        if (time != null) {
            // Allure durations are milliseconds; dividing by 1000.0 and rounding gives whole
            // seconds, half up. For example, 1499 ms gives 1 and 1500 ms gives 2. The start is
            // passed to Date as epoch milliseconds.
            testCase.setDuration(Math.round(time.getDuration().longValue() / 1000.0));
            testCase.setExecutionTime(new Date(time.getStart().longValue()));
        }
        testCase.setRunDescription(createRunDescription(testResult));
        // One creator is built per case and shared by the before, test and after step groups.
        StepCreator stepCreator = stepCreatorFactory.create(testCase, projectMappings, attachmentsHelper);
        addBeforeOrAfterStages(testCase, stepCreator, testResult.getBeforeStages(), attachmentsHelper);
        StageResult testStage = testResult.getTestStage();
        // Without a test stage the case gets no attachments and no test-stage steps, only before
        // and after steps, if any.
        if (testStage != null) {
            // Attachments are read only from the test stage; those on before and after stages are
            // not collected here.
            addAttachments(testCase, testStage, attachmentsHelper);
            List<Step> steps = testStage.getSteps();
            // A test stage without steps still yields exactly one step, built from the stage
            // itself.
            if (steps == null || steps.isEmpty()) {
                testCase.addTestStep(stepCreator.createFakeStep(testStage));
            } else {
                testCase.getTestSteps()
                        .addAll(steps.stream()
                                .map(step -> stepCreator.create(step))
                                .collect(Collectors.toList()));
            }
        }
        addBeforeOrAfterStages(testCase, stepCreator, testResult.getAfterStages(),
                attachmentsHelper);
        return testCase;
    }

    /**
     * Adds one step per stage, in list order; a null or empty list adds nothing.
     */
    private void addBeforeOrAfterStages(DefaultTestCase testCase, StepCreator stepCreator,
            List<StageResult> stageResults, AttachmentsHelper attachmentsHelper) {
        if (stageResults == null || stageResults.isEmpty()) {
            return;
        }
        for (StageResult stageResult : stageResults) {
            testCase.addTestStep(stepCreator.createBeforeAfterStep(stageResult));
        }
    }

    private void addAttachments(DefaultTestCase testCase, StageResult stageResult,
            AttachmentsHelper attachmentsHelper) {
        List<Attachment> attachments = stageResult.getAttachments();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        attachments.forEach(attach -> {
            AttachmentFile attachment = attachmentsHelper.getAttachment(attach);
            // Each missing file is logged and recorded on the case. The return only ends this
            // lambda call, so the remaining attachments are still processed.
            if (attachment == null) {
                String warning = AttachmentsHelper.MISSING_ATTACHMENT_MESSAGE_FORMAT
                        .format(new Object[] { attach.getSource() });
                LOGGER.warn(warning);
                testCase.addExecutionWarning(warning);
                return;
            }
            testCase.addAttachment(attachment);
        });
    }

    /**
     * The status message and stack trace are joined by a newline only when both are non-empty. For
     * example, "expected 1" and "at X" give "expected 1\nat X"; with both empty the result is "".
     */
    private String createRunDescription(TestResult testResult) {
        StringBuilder builder = new StringBuilder();
        String message = testResult.getStatusMessage();
        if (StringUtils.isNotEmpty(message)) {
            builder.append(message);
        }
        String statusTrace = testResult.getStatusTrace();
        if (StringUtils.isNotEmpty(statusTrace)) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(statusTrace);
        }
        return builder.toString();
    }

}
