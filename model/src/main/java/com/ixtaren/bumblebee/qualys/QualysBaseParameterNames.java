package com.ixtaren.bumblebee.qualys;

/**
 * These string keys name the connection settings, and changing a value changes the key callers
 * must use.
 */
public interface QualysBaseParameterNames {

	/**
	 * Base API URL
	 */
	public static final String URL = "qualys_url";

	/**
	 * Qualys username
	 */
	public static final String USER = "user";

	/**
	 * Encrypted Qualys password
	 */
	public static final String ENCRYPTED_PASSWORD = "enrypted_password";
}
