/*
 * Names the request parameter keys for test update calls. It adds mode, message, status, test set,
 * test lab and test plan directory, run overwrite and run prefix keys to the connection keys it
 * inherits.
 */
package com.ixtaren.bumblebee.api;

/**
 *
 * The common set of parameter names related to test update properties.
 *
 *
 */
public interface BaseUpdateParametersNames extends BaseParametersNames {

	public static final String MODE = "mode";

	public static final String MESSAGE = "message";

	public static final String STATUS = "status";

	public static final String TESTSET = "testset";

	public static final String TESTLABDIRECTORY = "testlabdirectory";

	public static final String TESTPLANDIRECTORY = "testplandirectory";

	public static final String OVERWRITE_RUNS = "overwrite_runs";

	/**
	 * Like every constant here, this is the literal key string that callers look up, so renaming
	 * the value changes what a request must send.
	 */
	public static final String RUN_PREFIX = "run_prefix";
}
