package com.ixtaren.bumblebee.qualys;

/**
 * Scan statuses
 */
public enum StatusState {

	RUNNING, PAUSED, CANCELED, FINISHED, ERROR, QUEUED, LOADING;

	/**
	 * Get StatusState from string, or null if not recognized
	 */
	public static StatusState fromString(String value) {
		// The constant name is matched ignoring case. Unknown or null input gives null, not an
		// exception.
		for (StatusState statusState : values()) {
			if (statusState.name().equalsIgnoreCase(value)) {
				return statusState;
			}
		}
		return null;
	}
}
