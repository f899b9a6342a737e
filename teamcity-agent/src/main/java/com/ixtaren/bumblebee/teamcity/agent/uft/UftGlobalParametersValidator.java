/*
 * Checks that the global parameters UFT runs need, the Bumblebee URL and the UFT batch runner
 * path, are present. It delegates to the shared RequiredGlobalParametersValidator, passing a fixed
 * map from parameter names to display labels.
 */
package com.ixtaren.bumblebee.teamcity.agent.uft;

import com.ixtaren.bumblebee.teamcity.agent.RequiredGlobalParametersValidator;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public enum UftGlobalParametersValidator {
    THE_INSTANCE;

    private static final Map<String, String> REQUIRED_UFT_PARAMS_NAME_AND_LABEL;

    static {
        // LinkedHashMap keeps insertion order, so the labels reach the shared validator in this
        // order. The map is then wrapped read-only.
        Map<String, String> uftParams = new LinkedHashMap<String, String>();
        uftParams.put(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL, "Bumblebee URL");
        uftParams.put(BumblebeeConstants.UFT_RUNNER_PATH, "UFT Batch Runner");
        REQUIRED_UFT_PARAMS_NAME_AND_LABEL = Collections.unmodifiableMap(uftParams);
    }

    public void validate(Map<String, String> allParams) {
        RequiredGlobalParametersValidator.THE_INSTANCE.validate(allParams, REQUIRED_UFT_PARAMS_NAME_AND_LABEL);
    }
    
}
