package com.ixtaren.bumblebee.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum which describes Test Step status.
 */
public enum TestStepStatus {

    /**
     * Represents the Passed Test Step outcome.
     */
    PASSED("Passed"),

    /**
     * Represents the Failed Test Step outcome.
     */
    FAILED("Failed"),

    /**
     * Represents the N/A (not applicable) Test Step outcome.
     */
    N_A("N/A");

    private static final Map<TestCaseStatus, TestStepStatus> CASE_TO_STEP_STATUS_MAP;

    static {
        // Only PASSED and FAILED have a step equivalent. NOT_COMPLETED, NO_RUN, N_A and BLOCKED
        // are left out on purpose, so fromTestCaseStatus gives N_A for them.
        Map<TestCaseStatus, TestStepStatus> tempMap = new HashMap<>();

        tempMap.put(TestCaseStatus.PASSED, PASSED);
        tempMap.put(TestCaseStatus.FAILED, FAILED);

        CASE_TO_STEP_STATUS_MAP = Collections.unmodifiableMap(tempMap);
    }

    private String strValue;

    TestStepStatus(String strValue) {
        this.strValue = strValue;
    }

    /**
     * Gets string value of the enum instance.
     *
     * @return The string value.
     */
    public String getStringValue() {
        return strValue;
    }

    /**
     * Parses string value and returns the TestStepStatus instance.
     *
     * @param value The string value that needs to be parsed.
     * @return TestStepStatus instance.
     * @throws IllegalArgumentException if TestStepStatus instance with this string value is not found.
     */
    public static TestStepStatus getValue(String value) {

        // Unlike TestCaseStatus, there is no case-insensitive option, so "passed" or a null value
        // throws.
        TestStepStatus[] all = TestStepStatus.values();

        for (TestStepStatus testStepStatus : all) {
            if (testStepStatus.getStringValue().equals(value)) {
                return testStepStatus;
            }
        }

        throw new IllegalArgumentException("Cannot find TestStepStatus instance for string value: " + value);

    }

    /**
     * Gets test step status based on test case status. Returns {@link TestStepStatus#N_A} for not-supported status mapping.
     *
     * @param caseStatus The test case status.
     * @return The test step status.
     */
    public static TestStepStatus fromTestCaseStatus(TestCaseStatus caseStatus) {
        TestStepStatus status = CASE_TO_STEP_STATUS_MAP.get(caseStatus);
        // A null caseStatus also gets N_A, because HashMap.get(null) returns null here.
        return status != null ? status : N_A;
    }
}
