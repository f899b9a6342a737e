/*
 * Lists run states by the exact text labels used in XML; fromString maps a label back to its
 * constant.
 */
package com.ixtaren.bumblebee.pc;

public enum RunState {

	BEFORE_COLLATING_RESULTS("Before Collating Results"),
	BEFORE_CREATING_ANALYSIS_DATA("Before Creating Analysis Data"),
	CANCELED("Canceled"),
	COLLATING_RESULTS("Collating Results"),
	CREATING_ANALYSIS_DATA("Creating Analysis Data"),
	FAILED_COLLATING_RESULTS("Failed Collating Results"),
	FAILED_CREATING_ANALYSIS_DATA("Failed Creating Analysis Data"),
	INITIALIZING("Initializing"),
	PENDING_CREATING_ANALYSIS_DATA("Pending Creating Analysis Data"),
	RUN_FAILURE("Run Failure"),
	RUNNING("Running"),
	STOPPING("Stopping"),
	FINISHED("Finished"),
	ABORTED("Aborted");

	private String label;

	private RunState(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static RunState fromString(String label) {
		// Null or empty text returns null, which RunStateXmlAdapter passes on as no state.
		if (label == null || label.isEmpty()) {
			return null;
		}

		for (RunState state : RunState.values()) {
			// The comparison is case-sensitive, unlike PostRunAction.fromLabel, so "Running"
			// returns RUNNING but "running" throws.
			if (state.label.equals(label)) {
				return state;
			}
		}

		throw new IllegalArgumentException("Value " + label + " is not in the list of run states");
	}
}
