package com.ixtaren.bumblebee.pc;

import java.io.Serializable;

/**
 * Implementations must keep all fields serializable, and the password travels with them.
 */
public interface PcConnectionParameters extends Serializable {

	/**
	 * Alm URL
	 */
	public String getAlmUrl();

	/**
	 * Performance Center URL
	 */
	public String getPcUrl();

	/**
	 * User Name
	 */
	public String getUser();

	/**
	 * Password
	 */
	public String getPassword();

	/**
	 * ALM Domain
	 */
	public String getDomain();

	/**
	 * ALM Project
	 */
	public String getProject();
}
