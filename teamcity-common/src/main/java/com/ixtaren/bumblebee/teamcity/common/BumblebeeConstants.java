/*
 * Holds the string constants that tie the build runners together: a type id, display name and
 * description for each runner, followed by the parameter keys that runner uses. Keys share the
 * com.ixtaren.bumblebee prefix, and some runners add their own segment such as pc_, uft_,
 * addtesttoset. or gettestresults. Code that reads a parameter map, such as
 * BulkUpdateParametersFactory, looks values up by these exact strings, so changing a string means
 * the old entry is no longer found.
 */
package com.ixtaren.bumblebee.teamcity.common;

/**
 * The BumblebeeConstants class provides all necessary for Bumblebee constants.
 */
public interface BumblebeeConstants {


    // Config settings
    String RUNNER_TYPE = "ixtaren-bumblebee-runner";
    /**
     * Fields of an interface are implicitly public static final, so each of these is a
     * compile-time constant.
     */
    String RUNNER_DESCRIPTION = "Sends test results to HP ALM";
    String RUNNER_DISPLAY_NAME = "Bumblebee";

    /**
     * The test set runner has its own type id, distinct from RUNNER_TYPE, and the two runners are
     * told apart by that string.
     */
    String TEST_SET_RUNNER_TYPE = "ixtaren-bumblebee-testset-runner";
    String TEST_SET_RUNNER_DISPLAY_NAME = "Bumblebee Test Set Runner";
    String TEST_SET_RUNNER_DESCRIPTION = "Runs test set in HP ALM Test Lab";


    // properties settings
    String PROPERTY_ALM_URL = "com.ixtaren.bumblebee.alm_url";
    String PROPERTY_BUMBLEBEE_URL = "com.ixtaren.bumblebee.bumblebee_url";
    String PROPERTY_ALM_DOMAIN = "com.ixtaren.bumblebee.alm_domain";
    String PROPERTY_ALM_PROJECT = "com.ixtaren.bumblebee.alm_project";
    String PROPERTY_ALM_USER = "com.ixtaren.bumblebee.alm_user";
    /**
     * The factory passes the value under this key to setEncryptedPassword as it stands and does
     * not decrypt it.
     */
    String PROPERTY_ALM_ENCRYPTED_PASSWORD = "com.ixtaren.bumblebee.encrypted_password";
    String PROPERTY_ALM_CUSTOM_MAPPINGS = "com.ixtaren.bumblebee.alm_custom_mappings";
    String PROPERTY_ALM_TEST_PLAN = "com.ixtaren.bumblebee.alm_test_plan";
    String PROPERTY_ALM_TEST_LAB = "com.ixtaren.bumblebee.alm_test_lab";
    /**
     * PROPERTY_ALM_TEST_SET and PROPERTY_ALM_TEST_SETS below are separate keys that differ only by
     * a trailing s, and the factory reads only the singular one.
     */
    String PROPERTY_ALM_TEST_SET = "com.ixtaren.bumblebee.alm_test_set";
    String PROPERTY_RESULT_FILES_PATTERN = "com.ixtaren.bumblebee.result_files_pattern";
    /**
     * The factory parses this value to an int; PROPERTY_RUNNER_TIMEOUT below is a different key
     * and the factory does not read it.
     */
    String PROPERTY_TIMEOUT = "com.ixtaren.bumblebee.timeout";
    /**
     * The factory does not read this key, nor the test sets, run mode, run host and runner timeout
     * keys below.
     */
    String PROPERTY_FAIL_BUILD_IF_UPLOAD_FAILS = "com.ixtaren.bumblebee.fail_build_if_upload_fails";
    String PROPERTY_RESULTS_FORMAT = "com.ixtaren.bumblebee.results_format";
    String PROPERTY_OFFLINE = "com.ixtaren.bumblebee.offline";
    String PROPERTY_ALM_TEST_SETS = "com.ixtaren.bumblebee.alm_test_sets";
    String PROPERTY_ALM_RUN_MODE = "com.ixtaren.bumblebee.alm_run_mode";
    String PROPERTY_ALM_RUN_HOST = "com.ixtaren.bumblebee.alm_run_host";
    String PROPERTY_RUNNER_TIMEOUT = "com.ixtaren.bumblebee.alm_runner_timeout";

    String UFT_RUNNER_TYPE = "ixtaren-bumblebee-uft-runner";
    String UFT_RUNNER_DISPLAY_NAME = "Bumblebee: Run local UFT tests";
    String UFT_RUNNER_DESCRIPTION = "Runs local UFT tests";

    String UFT_PROPERTY_TEST_PATH = "com.ixtaren.bumblebee.uft_test_path";
    /**
     * Its name has no PROPERTY_ prefix, but its value is still a namespaced parameter key.
     */
    String UFT_RUNNER_PATH = "com.ixtaren.bumblebee.uft_runner_path";

    String PC_RUNNER_TYPE = "ixtaren-bumblebee-pc-runner";
    String PC_RUNNER_DISPLAY_NAME = "Bumblebee: Run HP PC tests";
    String PC_RUNNER_DESCRIPTION = "Runs a test in HP Performance Center";

    String PC_URL = "com.ixtaren.bumblebee.pc_url";
    String PC_GLOBAL_TIMEOUT = "com.ixtaren.bumblebee.pc_global_timeout";
    /**
     * These keys are separate from PROPERTY_ALM_DOMAIN and PROPERTY_ALM_PROJECT, so each one keeps
     * its own domain and project value.
     */
    String PC_ALM_DOMAIN = "com.ixtaren.bumblebee.pc_alm_domain";
    String PC_ALM_PROJECT = "com.ixtaren.bumblebee.pc_alm_project";
    String PC_OUTPUT_DIR = "com.ixtaren.bumblebee.pc_output_dir";
    String PC_TEST_PLAN_PATH = "com.ixtaren.bumblebee.pc_test_plan_path";
    String PC_TEST_LAB_PATH = "com.ixtaren.bumblebee.pc_test_lab_path";
    String PC_POST_RUN_ACTION = "com.ixtaren.bumblebee.pc_post_run_action";
    String PC_TIMESLOT_DURATION = "com.ixtaren.bumblebee.pc_timeslot_duration";
    String PC_VUDS_MODE = "com.ixtaren.bumblebee.pc_vuds_mode";
    String PC_TIMEOUT = "com.ixtaren.bumblebee.pc_timeout";
    String PC_RETRY_COUNT = "com.ixtaren.bumblebee.pc_retry_count";
    String PC_RETRY_INTERVAL = "com.ixtaren.bumblebee.pc_retry_interval";
    String PC_RETRY_INTERVAL_MULTIPLIER = "com.ixtaren.bumblebee.pc_retry_interval_multiplier";
    String PC_POLLING_INTERVAL = "com.ixtaren.bumblebee.pc_polling_interval";
    String PC_FAIL_IF_TASK_FAILS = "com.ixtaren.bumblebee.pc_fail_if_task_fails";
    String PC_RETRY_COLLATE_AND_ANALYSIS_FLAG = "com.ixtaren.bumblebee.pc_retry_collate_and_analysis_flag";
    String PC_RETRY_COLLATE_AND_ANALYSIS_ATTEMPTS = "com.ixtaren.bumblebee.pc_retry_collate_and_analysis_attempts";
    String PC_RETRY_COLLATE_AND_ANALYSIS_INTERVAL = "com.ixtaren.bumblebee.pc_retry_collate_and_analysis_interval";
    /**
     * It sits with the pc_ keys, but its key string has no pc_ segment.
     */
    String BUILD_START_TIME = "com.ixtaren.bumblebee.build_start_time";


    String ADD_TEST_TO_SET_RUNNER_TYPE = "ixtaren-bumblebee-add-test-to-set-runner";
    String ADD_TEST_TO_SET_RUNNER_DISPLAY_NAME = "Bumblebee: Add test to set";
    String ADD_TEST_TO_SET_RUNNER_DESCRIPTION = "Adds tests from HP ALM test plan to a HP ALM test set";

    String ADD_TEST_TO_SET_TEST_PLAN_PATH = "com.ixtaren.bumblebee.addtesttoset.test_plan_path";
    String ADD_TEST_TO_SET_TEST_SET_PATH = "com.ixtaren.bumblebee.addtesttoset.test_set_path";

    String GET_TEST_RESULTS_RUNNER_TYPE = "ixtaren-bumblebee-gettestresults-runner";
    String GET_TEST_RESULTS_RUNNER_DISPLAY_NAME = "Bumblebee: Import HP ALM test results";
    String GET_TEST_RESULTS_RUNNER_DESCRIPTION = "Polling test results from HP ALM";

    /**
     * These keys contain pc_alm_ inside the gettestresults. namespace, so they never match
     * PC_ALM_DOMAIN, PC_ALM_PROJECT or the PROPERTY_ALM_ keys.
     */
    String GET_TEST_RESULTS_DOMAIN = "com.ixtaren.bumblebee.gettestresults.pc_alm_domain";
    String GET_TEST_RESULTS_PROJECT = "com.ixtaren.bumblebee.gettestresults.pc_alm_project";
    String GET_TEST_RESULTS_USER = "com.ixtaren.bumblebee.gettestresults.pc_alm_user";
    String GET_TEST_RESULTS_PASSWORD = "com.ixtaren.bumblebee.gettestresults.pc_alm_password";
    String GET_TEST_RESULTS_TEST_SET_PATH = "com.ixtaren.bumblebee.gettestresults.test_set_path";
}
