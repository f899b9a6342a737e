/*
 * Export scopes chosen by name, with a lenient parser that maps user text to a constant.
 */
package com.ixtaren.bumblebee.model;

public enum ExportMode {

    TESTPLAN, TESTLAB, FULL;

    /**
     * Matches constant names ignoring case: "testlab" gives TESTLAB. Null, empty or unknown text
     * throws, listing the valid modes.
     */
    public static ExportMode fromString(String value) throws IllegalArgumentException {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(value + " is invalid for mode. Valid are: " + modesToString());
        }
        for (ExportMode mode : ExportMode.values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        throw new IllegalArgumentException(value + " is invalid mode. Valid are: " + modesToString());
    }

    /**
     * Joins the names in declaration order, putting ", " only between entries: "TESTPLAN, TESTLAB,
     * FULL".
     */
    private static String modesToString() {
        StringBuilder sb = new StringBuilder();
        for (ExportMode mode : ExportMode.values()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(mode);
        }
        return sb.toString();
    }

}
