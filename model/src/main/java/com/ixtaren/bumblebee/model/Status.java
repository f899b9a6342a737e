package com.ixtaren.bumblebee.model;

public enum Status {
    /**
     * Each constant carries the display text used in lookups and XML, e.g. "Not Completed" for
     * NOT_COMPLETED.
     */
    PASSED("Passed"), FAILED("Failed"), NOT_COMPLETED("Not Completed"), NO_RUN("No Run"), N_A("N/A"), BLOCKED("Blocked");

    private String strValue;

    Status(String strValue) {
        this.strValue = strValue;
    }

    public String getStringValue() {
        return strValue;
    }

    /**
     * Obtains enumeration instance. Considers case.
     * 
     * @param value string value of enumeration instance
     * @return enumeration instance.
     */
    public static Status getValue(final String value) {
        // Case-sensitive, so "passed" throws while "Passed" gives PASSED.
        return getValue(value, false);
    }

    /**
     * Obtains enumeration instance
     * 
     * @param value string value of enumeration instance
     * @param ignoreCase flag to ignore case
     * @return enumeration instance.
     */
    public static Status getValue(final String value, final boolean ignoreCase) {
        // Matches the display text, never the constant name: "NO_RUN" throws while "No Run"
        // matches. Null never matches, so it throws.
        Status[] all = Status.values();
        for (final Status status : all) {
            if (ignoreCase) {
                if (status.getStringValue().equalsIgnoreCase(value)) {
                    return status;
                }
            } else {
                if (status.getStringValue().equals(value)) {
                    return status;
                }
            }
        }
        throw new IllegalArgumentException("Cannot find TestCaseStatus instance for string value: " + value);
    }

}
