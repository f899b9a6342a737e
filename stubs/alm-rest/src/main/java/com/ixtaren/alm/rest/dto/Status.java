// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.dto;

/** Run, run step and test instance statuses with ALM's status texts. */
public enum Status {
    PASSED("Passed"), FAILED("Failed"), NOT_COMPLETED("Not Completed"), NO_RUN("No Run"), N_A("N/A"), BLOCKED("Blocked");

    private final String value;

    Status(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The status with this ALM text, or null for null or an unknown text. */
    public static Status fromValue(String value) {
        for (Status status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
