/*
 * Adds keys for the scan reference and output format to the base Qualys parameter names.
 */
package com.ixtaren.bumblebee.qualys;

public interface QualysScanParameterNames extends QualysBaseParameterNames {

	/**
	 * Scan reference id
	 */
	public static final String SCAN_REF = "scan_ref";

	/**
	 * Output Format
	 */
	public static final String OUTPUT_FORMAT = "output_format";
}
