/*
 * Holds the three global parameters that the HP ALM steps need, each keyed by parameter name with
 * a readable label, and passes them with the caller's parameters to
 * RequiredGlobalParametersValidator, which throws IllegalStateException naming every label whose
 * value is empty.
 */
package com.ixtaren.bumblebee.teamcity.agent;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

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
        // Insertion order is kept, so the error lists Bumblebee URL, HP ALM URL, HP ALM User in
        // this order.
        Map<String, String> almParams = new LinkedHashMap<>();
        almParams.put(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL, "Bumblebee URL");
        almParams.put(BumblebeeConstants.PROPERTY_ALM_URL, "HP ALM URL");
        almParams.put(BumblebeeConstants.PROPERTY_ALM_USER, "HP ALM User");
        REQUIRED_ALM_PARAMS_NAME_AND_LABEL = Collections.unmodifiableMap(almParams);
    }

    public void validate(Map<String, String> allParams) {
        RequiredGlobalParametersValidator.THE_INSTANCE.validate(allParams, REQUIRED_ALM_PARAMS_NAME_AND_LABEL);
    }
}
