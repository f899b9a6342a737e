package com.ixtaren.bumblebee.model;

/**
 * Options for posting results of individual steps to Bumblebee run
 */
public enum StepResultsMode {

    /**
     * Always post comments to run
     */
    RUN_COMMENTS(0),

    /**
     * Only post comments that are Non existing as steps
     */
    RUN_COMMENTS_FOR_NON_EXISTING(1);
    /**
     * This code, not the ordinal, is what the XML adapter writes and reads. Codes must stay unique
     * because fromInt returns the first match.
     */
    private final int mode;

    private StepResultsMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * An unknown code throws and lists the valid ones, e.g. "Available modes are: [0, 1]".
     */
    public static StepResultsMode fromInt(int mode) throws IllegalArgumentException {
        for (StepResultsMode resultsMode : values()) {
            if (resultsMode.mode == mode) {
                return resultsMode;
            }
        }
        throw new IllegalArgumentException("Could not find " + StepResultsMode.class.getName() + " instance for mode: [" + mode + "]. Available modes are: [" + getAvailableModesString() + "]");
    }

    private static String getAvailableModesString() {
        StringBuilder builder = new StringBuilder();
        for (StepResultsMode resultsMode : values()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(resultsMode.mode);
        }
        return builder.toString();
    }
}
