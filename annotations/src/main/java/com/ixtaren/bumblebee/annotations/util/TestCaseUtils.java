package com.ixtaren.bumblebee.annotations.util;

import com.ixtaren.bumblebee.annotations.StringUtils;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestStep;

import java.util.List;

import org.apache.log4j.Logger;

public final class TestCaseUtils {

    private static final Logger LOGGER = Logger.getLogger(TestCaseUtils.class);

    private TestCaseUtils() {
    }

    /**
     * Calculates and sets test case status based on test steps statuses.
     *
     * @param testCase test case to calculate status for.
     */
    public static void calculateAndSetStatus(TestCase testCase) {
        int unknown = 0;
        int failed = 0;
        int skipped = 0;

        List<TestStep> steps = testCase.getTestSteps();
        for (TestStep step : steps) {
            // Every step needs a non-null status, because switching on a null enum throws
            // NullPointerException. Statuses other than the three named count as unknown.
            switch (step.getStatus()) {
            case PASSED:
                break;
            case FAILED:
                failed++;
                break;
            case NO_RUN:
                skipped++;
                break;
            default:
                unknown++;
                break;
            }
        }
        setTestCaseStatus(testCase, steps.size(), failed, skipped, unknown);
    }

    /**
     * Sets test case status based on steps counts.
     *
     * @param testCase
     *            test case
     * @param totalSteps
     *            total steps count.
     * @param failedSteps
     *            failed steps count
     * @param skippedSteps
     *            skipped steps count
     * @param unknownSteps
     *            unknown steps count
     */
    public static void setTestCaseStatus(TestCase testCase, int totalSteps, int failedSteps, int skippedSteps, int unknownSteps) {
        // The order sets precedence: any failure wins, then all skipped, then any unknown. A case
        // with no steps has 0 == 0 and becomes NO_RUN; 2 skipped plus 1 passed gives PASSED.
        if (failedSteps > 0) {
            testCase.setStatus(Status.FAILED);
        } else if (totalSteps == skippedSteps) {
            testCase.setStatus(Status.NO_RUN);
        } else if (unknownSteps > 0) {
            testCase.setStatus(Status.N_A);
        } else {
            testCase.setStatus(Status.PASSED);
        }
    }

    /**
     * Returns true when the test should not be reported. Checks run in order, and only the first
     * reason found is logged.
     */
    public static boolean shallSkipTestCase(String name, boolean enabled, String testPlan, String testLab, String testSet, long[] almIds) {
        // check if test enabled
        if (!enabled) {
            LOGGER.info("Skipping " + name + " because it is disabled");
            return true;
        }

        // check if test plan and lab and set names are set
        if (StringUtils.isEmpty(testPlan) && (almIds == null || almIds.length == 0 || almIds[0] <= 0)) {
            LOGGER.info("Skipping " + name + ": testplan is not set and almid<=0");
            return true;
        }
        if (StringUtils.isEmpty(testLab)) {
            LOGGER.info("Skipping " + name + ": testlab is not set");
            return true;
        }
        if (StringUtils.isEmpty(testSet)) {
            LOGGER.info("Skipping " + name + ": testset is not set");
            return true;
        }
        return false;
    }
}
