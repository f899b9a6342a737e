/*
 * Adds the Performance Center URL parameter key to the base parameter names.
 */
package com.ixtaren.bumblebee.pc;

import com.ixtaren.bumblebee.api.BaseParametersNames;

public interface PcBaseParametersNames extends BaseParametersNames {

	public static final String PC_URL = "pc_url";
}
