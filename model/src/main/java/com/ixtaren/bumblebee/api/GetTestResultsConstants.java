package com.ixtaren.bumblebee.api;

/**
 * 
 * The set of parameter names related to test results retrieving
 * 
 * 
 *
 */
public final class GetTestResultsConstants implements BaseParametersNames {

    public static final String PATH = "test_results";

    /**
     * Same as PATH with a "/junit" suffix, so change both together.
     */
    public static final String PATH_JUNIT = "test_results/junit";

    /**
     * Same strings as in AddTestToSetParameterNames.
     */
    public static final String TEST_SET_PATH = "testSetPath";
    public static final String TEST_PLAN_PATH = "testPlanPath";

    /**
     * Holds constants only, so it is never instantiated.
     */
    private GetTestResultsConstants() {

    }

}
