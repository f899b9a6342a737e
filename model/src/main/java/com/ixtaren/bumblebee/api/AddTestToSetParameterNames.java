package com.ixtaren.bumblebee.api;

/**
 * 
 * The set of parameter names related to test set creation.
 * 
 *
 */
public interface AddTestToSetParameterNames extends BaseParametersNames {

    /**
     * one or more ids of marker elements on the testPlan tree can be passed for
     * the tests placement
     */
    public static final String TEST_PLAN_PATH = "testPlanPath";
    /**
     * one or more ids of marker elements on the testLab tree can be passed for
     * the tests placement
     */
    public static final String TEST_SET_PATH = "testSetPath";
}
