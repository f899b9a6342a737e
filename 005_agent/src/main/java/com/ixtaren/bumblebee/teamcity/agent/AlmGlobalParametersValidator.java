package com.ixtaren.bumblebee.teamcity.agent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Single-instance check that the global parameters the HP ALM steps need are present.
 */
public enum AlmGlobalParametersValidator {
    THE_INSTANCE;

    private static final Map<String, String> REQUIRED_ALM_PARAMS_NAME_AND_LABEL;

    static {
        Map<String, String> almParams = new LinkedHashMap<>();
        almParams.put("com.ixtaren.bumblebee.bumblebee_url", "Bumblebee URL");
        almParams.put("com.ixtaren.bumblebee.alm_url", "HP ALM URL");
        almParams.put("com.ixtaren.bumblebee.alm_user", "HP ALM User");
        REQUIRED_ALM_PARAMS_NAME_AND_LABEL = Collections.unmodifiableMap(almParams);
    }

    public void validate(Map<String, String> allParams) {
        RequiredGlobalParametersValidator.THE_INSTANCE.validate(allParams, REQUIRED_ALM_PARAMS_NAME_AND_LABEL);
    }
}
