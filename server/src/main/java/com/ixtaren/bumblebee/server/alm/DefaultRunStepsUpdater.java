/*
 * Writes one test case's results into the steps of an ALM run. For each design step it looks for a
 * run step and a result step with the same name. If the results lack that step, it uses a NO_RUN
 * placeholder. It then creates or updates the run step and uploads the step's attachments
 * afterwards. Description and expected text come from the result but fall back to the design step
 * when empty.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.BumblebeeToAlmStatusConverter;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRunStepsUpdater implements RunStepsUpdater {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultRunStepsUpdater.class);

    private final TestLabRepository testLab;


    public DefaultRunStepsUpdater(final TestLabRepository testLab) {
        this.testLab = testLab;
    }


    @Override
    public StepsUpdateResult update(
            final Run run,
            final List<DesignStep> designSteps,
            final TestCase<?> testCase
    ) {
        // Both lists are copies because findTestStep removes each match, so a name is used once
        // and duplicate names pair off in order.
        List<? extends TestStep> steps = new ArrayList<>(testCase.getTestSteps());
        List<RunStep> runSteps = new ArrayList<>(testLab.getRunSteps(run));
        for (DesignStep designStep : designSteps) {
            String stepName = designStep.getName();
            // Names are compared after trimming, e.g. " Login " matches "Login".
            RunStep runStep = findTestStep(runSteps, stepName, s -> s.getName());
            TestStep stepModel = findTestStep(steps, stepName, s -> s.getName());
            // A design step missing from the results still gets a run step, with status NO_RUN and
            // a warning on the test case.
            if (stepModel == null) {
                String warning = "XML/JSON document does not contain information about step: " + stepName + ". Setting status: " + Status.NO_RUN.getStringValue();
                LOGGER.warn(warning);
                testCase.addExecutionWarning(warning);
                DefaultTestStep fakeStep = new DefaultTestStep(stepName);
                fakeStep.setStatus(Status.NO_RUN);
                stepModel = fakeStep;
            }

            if (runStep == null) {
                createStep(run, designStep, stepModel);
            } else {
                updateStep(run, runStep, designStep, stepModel);
            }
        }

        // Holds only the result steps that matched no design step, since matched ones were removed
        // from this list.
        return new StepsUpdateResult(steps);
    }

    private void createStep(Run run, DesignStep designStep, TestStep testStep) {
        RunStep runStep = new RunStep(testStep.getName());
        populateStepModel(runStep, designStep, testStep);
        // Attachments go onto the step ALM returns, not the local object.
        RunStep newStep = testLab.createRunStep(run, runStep);
        addAttachments(testStep, newStep);
    }

    private void updateStep(Run run, RunStep runStep, DesignStep designStep, TestStep step) {
        populateStepModel(runStep, designStep, step);
        testLab.updateRunStep(run, runStep);
        addAttachments(step, runStep);
    }

    /**
     * Actual text is copied as is, while description and expected fall back to the design step
     * when the result's value is null or empty.
     */
    private void populateStepModel(RunStep runStep, DesignStep designStep, TestStep step) {
        String stepDescription = step.getDescription();
        if(StringUtils.isEmpty(stepDescription)) {
            stepDescription = designStep.getDescription();
        }
        runStep.setDescription(stepDescription);

        runStep.setActual(step.getActual());

        String stepExpected = step.getExpected();
        if(StringUtils.isEmpty(stepExpected)) {
            stepExpected = designStep.getExpected();
        }
        runStep.setExpected(stepExpected);

        runStep.setStatus(BumblebeeToAlmStatusConverter.THE_INSTANCE.convert(step.getStatus()));

        Date executionTime = step.getExecutionTime();
        if (executionTime != null) {
            // The Date is split into date and time in the server's default time zone.
            ZonedDateTime zonedDateTime = executionTime.toInstant().atZone(ZoneId.systemDefault());
            runStep.setExecutionDate(zonedDateTime.toLocalDate());
            runStep.setExecutionTime(zonedDateTime.toLocalTime());
        }

        step.getMappings().forEach(mapping -> {
            // Only mappings whose upper-cased physical name starts with the STEP prefix become run
            // step fields.
            if (mapping.getPhysicalName().toUpperCase().startsWith(AlmMappingType.STEP.getNamePrefix())) {
                runStep.addField(mapping.getName(), mapping.getValue());
            }
        });
    }

    /**
     * Returns the first element whose trimmed name equals the trimmed stepName and removes it from
     * the list; returns null if none matches.
     */
    private <T> T findTestStep(List<T> steps, String stepName, Function<T, String> nameGetter) {
        for (Iterator<T> i = steps.iterator(); i.hasNext();) {
            T step = i.next();
            if (StringUtils.trim(nameGetter.apply(step)).equals(StringUtils.trim(stepName))) {
                i.remove();
                return step;
            }
        }
        return null;
    }

    /**
     * Uploads each attachment under its own name; a null or empty list uploads nothing.
     */
    private void addAttachments(TestStep testStep, RunStep runStep) {
        List<AttachmentFile> attachments = testStep.getAttachments();
        if(attachments != null && !attachments.isEmpty()) {
            for(AttachmentFile attachment: attachments) {
                testLab.uploadAttachmentForRunStep(runStep, attachment.getName(), attachment.getAttachment());
            }
        }
    }
}
