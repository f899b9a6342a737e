package com.ixtaren.bumblebee.model;

/**
 * Enum which describes Test Run status.
 */
public enum TestCaseStatus {

    /**
     * Represents the Passed Test Run outcome.
     */
    PASSED("Passed"),

    /**
     * Represents the Failed Test Run outcome.
     */
    FAILED("Failed"),

    /**
     * Represents the Not Completed Test Run outcome.
     */
    NOT_COMPLETED("Not Completed"),

    /**
     * Represents the No Run Test Run outcome.
     */
    NO_RUN("No Run"),

    /**
     * Represents the N/A (not applicable) Test Run outcome.
     */
    N_A("N/A"),

    /**
     * Represents the Blocked Test Run outcome.
     */
    BLOCKED("Blocked");

    /**
     * This text is both what is written out and what getValue accepts, so changing it changes the
     * parsed and marshalled form.
     */
    private String strValue;

    TestCaseStatus(String strValue) {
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
     * Parses string value and returns the TestCaseStatus instance.
     *
     * @param value The string value that needs to be parsed.
     * @return TestCaseStatus instance.
     * @throws IllegalArgumentException if TestCaseStatus instance with this string value is not found.
     */
    public static TestCaseStatus getValue(String value) {
        // Matching is case-sensitive here, so "passed" throws while "Passed" returns PASSED.
        return getValue(value, false);
    }

    /**
     * Parses string value and returns the TestCaseStatus instance.
     *
     * @param value      The string value that needs to be parsed.
     * @param ignoreCase Whether to ignore case or not.
     * @return TestCaseStatus instance.
     * @throws IllegalArgumentException if TestCaseStatus instance with this string value is not found.
     */
    public static TestCaseStatus getValue(String value, boolean ignoreCase) {
        TestCaseStatus[] all = TestCaseStatus.values();

        // The first constant whose text matches wins, so the strings must stay distinct even when
        // case is ignored. A null value never matches either comparison and ends in the exception.
        for (TestCaseStatus testCaseStatus : all) {
            if (ignoreCase) {
                if (testCaseStatus.getStringValue().equalsIgnoreCase(value)) {
                    return testCaseStatus;
                }
            } else {
                if (testCaseStatus.getStringValue().equals(value)) {
                    return testCaseStatus;
                }
            }
        }

        throw new IllegalArgumentException("Cannot find TestCaseStatus instance for string value: " + value);
    }
}
