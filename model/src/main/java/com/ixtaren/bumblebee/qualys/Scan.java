package com.ixtaren.bumblebee.qualys;

/**
 * Scan information
 */
public interface Scan {

	/**
	 * Scan reference
	 */
	String getRef();

	/**
	 * Type of the scan
	 */
	String getType();

	/**
	 * Scan title
	 */
	String getTitle();

	/**
	 * Status of the scan
	 */
	Status getStatus();

	/**
	 * Scan duration information
	 */
	String getDuration();

	/**
	 * Scan identifier
	 */
	String getId();
}
