/*
 * Maps a flat parameter map onto a new AddTestToSetParameters, one key per field. Unlike the
 * results factory, it has no step-over-config fallback. Every value, including user, password,
 * domain and project, is read from the single map it is given, and a missing key leaves that field
 * null.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.client.api.AddTestToSetParameters;
import com.ixtaren.bumblebee.client.api.AddTestToSetParametersImpl;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.Map;

/**
 * Service provider that provides AddTestToSetParameters
 */
public enum AddTestToSetParametersFactory {

    /**
     * Enum singleton, used as AddTestToSetParametersFactory.THE_INSTANCE.
     */
    THE_INSTANCE;

    /**
     * Expects a map in which runner values already override config values, as AddTestToSetRunner
     * builds it. Each call returns a new parameters object.
     */
    public AddTestToSetParameters create(Map<String, String> allParameters) {
        AddTestToSetParameters params = new AddTestToSetParametersImpl();
        params.setAlmUrl(allParameters.get(BumblebeeConstants.PROPERTY_ALM_URL));
        params.setBumbleBeeUrl(allParameters.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL));
        params.setAlmUserName(allParameters.get(BumblebeeConstants.PROPERTY_ALM_USER));
        params.setEncryptedPassword(allParameters.get(BumblebeeConstants.PROPERTY_ALM_ENCRYPTED_PASSWORD));
        params.setDomain(allParameters.get(BumblebeeConstants.PROPERTY_ALM_DOMAIN));
        params.setProject(allParameters.get(BumblebeeConstants.PROPERTY_ALM_PROJECT));
        params.setTestPlanPath(allParameters.get(BumblebeeConstants.ADD_TEST_TO_SET_TEST_PLAN_PATH));
        params.setTestSetPath(allParameters.get(BumblebeeConstants.ADD_TEST_TO_SET_TEST_SET_PATH));
        return params;
    }
}
