package com.ixtaren.bumblebee.qualys;

/**
 * Scan status
 */
public interface Status {

	/**
	 * State of the scan. Can be compared with
	 * {@link com.ixtaren.bumblebee.qualys.StatusState}
	 */
	String getState();

	/**
	 * Substate of the scan. Use for reference
	 */
	String getSubState();
}
