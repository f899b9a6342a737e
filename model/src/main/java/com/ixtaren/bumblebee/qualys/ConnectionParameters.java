package com.ixtaren.bumblebee.qualys;

/**
 * Connection parameters for Qualys API
 */
public interface ConnectionParameters {

	/**
	 * Base Qualys API URL. For example
	 * https://qualysapi.qg2.apps.qualys.com, https://qualysapi.qualys.eu, etc
	 */
	public String getUrl();

	/**
	 * User name
	 */
	public String getUserName();

	/**
	 * User password
	 */
	public String getPassword();
}
