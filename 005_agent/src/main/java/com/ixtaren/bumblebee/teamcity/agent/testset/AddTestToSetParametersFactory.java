package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.client.api.AddTestToSetParameters;
import com.ixtaren.bumblebee.client.api.AddTestToSetParametersImpl;

import java.util.Map;

/**
 * Service provider that provides AddTestToSetParameters
 */
public enum AddTestToSetParametersFactory {

    /**
     * Single stateless instance.
     */
    THE_INSTANCE;

    /**
     * Expects the merged map, where step parameters have already replaced global ones. Any missing
     * key passes null to its setter.
     */
    public AddTestToSetParameters create(Map<String, String> allParameters) {
        AddTestToSetParameters params = new AddTestToSetParametersImpl();
        params.setAlmUrl(allParameters.get("com.ixtaren.bumblebee.alm_url"));
        params.setBumbleBeeUrl(allParameters.get("com.ixtaren.bumblebee.bumblebee_url"));
        params.setAlmUserName(allParameters.get("com.ixtaren.bumblebee.alm_user"));
        params.setEncryptedPassword(allParameters.get("com.ixtaren.bumblebee.encrypted_password"));
        params.setDomain(allParameters.get("com.ixtaren.bumblebee.alm_domain"));
        params.setProject(allParameters.get("com.ixtaren.bumblebee.alm_project"));
        params.setTestPlanPath(allParameters.get("com.ixtaren.bumblebee.addtesttoset.test_plan_path"));
        params.setTestSetPath(allParameters.get("com.ixtaren.bumblebee.addtesttoset.test_set_path"));
        return params;
    }
}
