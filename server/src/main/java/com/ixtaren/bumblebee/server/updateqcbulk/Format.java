/*
 * Lists the supported report formats and converts a request string into one of them.
 */
package com.ixtaren.bumblebee.server.updateqcbulk;

import org.apache.commons.lang3.StringUtils;

public enum Format {

    JUNIT, NUNIT, TESTNG,
    CUCUMBER, SERENITY,
    JBEHAVE, ALLURE, UFT;
    
    /**
     * Matches names case-insensitively, so "testng" gives TESTNG. Null, empty or unknown input
     * throws IllegalArgumentException listing every valid value.
     */
    public static Format fromString(final String value) {
        if (StringUtils.isEmpty(value)) {
            throw new IllegalArgumentException(value + " is invalid for mode. Valid are: " + StringUtils.join(values(), ", "));
        }

        Format[] modes = values();

        for (Format mode : modes) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }

        throw new IllegalArgumentException(value + " is invalid mode. Valid are: " + StringUtils.join(modes, ", "));
    }
}
