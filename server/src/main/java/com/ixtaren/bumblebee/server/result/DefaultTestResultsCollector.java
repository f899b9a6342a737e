/*
 * Turns ALM Test Lab test instances into TestResult objects, one per instance in input order. For
 * each instance it loads the test from the test plan and then the instance's runs from the test
 * lab. With no runs it builds NO_RUN step results from the test's design steps; otherwise the
 * first returned run supplies the steps, duration and execution time. Both repositories come from
 * the AlmClient passed in, so the collector holds no state between calls.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.results.StepResult;
import com.ixtaren.bumblebee.results.TestResult;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.util.AlmUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is a singleton collector that reads ALM Test Lab test instance information and returns the results.
 */
public enum DefaultTestResultsCollector implements TestResultsCollector{
    /**
     * The single enum constant gives one shared, stateless instance.
     */
    THE_INSTANCE;

    @Override
    public List<TestResult> collect(List<TestInstance> tests, AlmClient client) {
        TestPlanRepository planRepo = client.getTestPlanRepository();
        TestLabRepository labRepo = client.getTestLabRepository();
        List<TestResult> testResults = new ArrayList<>(tests.size());
        for (TestInstance testInstance : tests) {
            // A test instance whose test cannot be found aborts the whole collection with
            // BumblebeeException, discarding the results built so far.
            Test test = planRepo
                    .getTest(testInstance.getTestId())
                    .orElseThrow(() -> new BumblebeeException("Could not find a test with id: " + testInstance.getTestId()
                                                              + ", for test instance: " + testInstance.getName()
                                                              + ", id: " + testInstance.getId()));
            TestResult testResult = new TestResult(test.getName(), Status.getValue(testInstance.getStatus()));
            testResults.add(testResult);
            List<Run> runs = labRepo.getRuns(testInstance);
            if (runs.isEmpty()) {
                testResult.setLastRunStatus(Status.NO_RUN);
                testResult.addStepResults(createResultsForNullRun(testInstance, test, planRepo));
            } else {
                Run run = runs.get(0);      // Only the first returned run is used.
                // The run count reflects every returned run, even though only the first supplies
                // duration, steps and time.
                testResult.setRunCount(runs.size());
                testResult.setLastRunDuration((int)run.getDuration());
                testResult.addStepResults(getStepResults(testInstance, test, run, labRepo));
                testResult.setExecutionTime(createExecutionTimeStamp(run));
            }
        }
        return testResults;
    }

    private List<StepResult> getStepResults(TestInstance testInstance, Test test, Run run, TestLabRepository labRepo) {
        // Without run steps the run is reported as one step named after the test, carrying the
        // run's overall status. Otherwise each run step keeps its own name and status.
        List<RunStep> runSteps = labRepo.getRunSteps(run);
        if (runSteps.isEmpty()) {
            return Arrays.asList(new StepResult(test.getName(), Status.getValue(run.getStatus().getValue())));
        } else {
            int stepsSize = runSteps.size();
            List<StepResult> results = new ArrayList<>(stepsSize);
            for (RunStep step : runSteps) {
                StepResult result = new StepResult(step.getName(), Status.getValue(step.getStatus().getValue()));
                // The actual-result text is stored with its HTML tags removed by AlmUtils.
                result.setActual(AlmUtils.stripHtmlTags(step.getActual()));
                results.add(result);
            }
            return results;
        }
    }

    private List<StepResult> createResultsForNullRun(TestInstance testInstance, Test test, TestPlanRepository planRepo) {
        List<DesignStep> steps = planRepo.getDesignSteps(test);
        // With no design steps a single NO_RUN placeholder named after the test is returned, so
        // every result has at least one step.
        if (steps.isEmpty()) {
            return Arrays.asList(new StepResult(test.getName(), Status.NO_RUN));
        } else {
            List<StepResult> stepResults = new ArrayList<>(steps.size());
            for (DesignStep step : steps) {
                stepResults.add(new StepResult(step.getName(), Status.NO_RUN));
            }
            return stepResults;
        }
    }

    private String createExecutionTimeStamp(Run run) {
        LocalDate date = run.getExecutionDate();
        LocalTime time = run.getExecutionTime();
        // LocalDateTime.of throws NullPointerException if the run lacks an execution date or time.
        // The result has the form yyyy-MM-ddTHH:mm:ss, with fractional seconds only when they are
        // nonzero.
        LocalDateTime dateTime = LocalDateTime.of(date, time);
        return dateTime.format(DateTimeFormatter.ISO_DATE_TIME);
    }
}
