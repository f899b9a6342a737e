package com.ixtaren.bumblebee.api;

/**
 *
 * The set of parameter names related to ALM test cases update.
 *
 *
 */
public interface BulkUpdateParametersNames extends BaseUpdateParametersNames {

	/**
	 * Report format.
	 */
	public static final String FORMAT = "format";
	/**
	 * "true" or "false". If true, then no upload to ALM performed, only files
	 * preparation.
	 */
	public static final String OFFLINE = "offline";
	/**
	 * result file.
	 */
	public static final String REPORT_FILE = "reportfile";

	/**
	 * Defect handling keys share the "defect." prefix. This keeps them apart from the test update
	 * keys inherited from BaseUpdateParametersNames.
	 */
	public static final String DEFECT_CREATE_POLICY = "defect.create_policy";

	public static final String DEFECT_CREATE_STATUS = "defect.create_status";

	public static final String DEFECT_SEVERITY = "defect.severity";

	public static final String DEFECT_RESOLVE_POLICY = "defect.resolve_policy";

	public static final String DEFECT_RESOLVE_STATUS = "defect.resolve_status";

	public static final String DEFECT_REOPEN_STATUS = "defect.reopen_status";

	/**
	 * These three properties keys pair with the create, reopen and resolve keys above, one list
	 * per defect action.
	 */
	public static final String DEFECT_CREATE_PROPERTIES = "defect.create_properties";

	public static final String DEFECT_REOPEN_PROPERTIES = "defect.reopen_properties";

	public static final String DEFECT_RESOLVE_PROPERTIES = "defect.resolve_properties";

}
