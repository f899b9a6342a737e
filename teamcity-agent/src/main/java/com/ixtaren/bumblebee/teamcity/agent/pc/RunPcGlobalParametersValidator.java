/*
 * Lists the global parameters a PC test step cannot run without (the Bumblebee, ALM and PC URLs
 * and the ALM user), each keyed by its parameter name and paired with a readable label. It hands
 * them, with a build's parameters, to the shared required-parameter validator.
 */
package com.ixtaren.bumblebee.teamcity.agent.pc;

import com.ixtaren.bumblebee.teamcity.agent.RequiredGlobalParametersValidator;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public enum RunPcGlobalParametersValidator {

    THE_INSTANCE;

    private static final Map<String, String> REQUIRED_PC_PARAMS_NAME_AND_LABEL;

    static {
        // A LinkedHashMap keeps the entries in insertion order, so the labels come out in the
        // order listed here; the unmodifiable wrapper stops later changes to the shared set.
        Map<String, String> pcParams = new LinkedHashMap<>();
        pcParams.put(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL, "Bumblebee URL");
        pcParams.put(BumblebeeConstants.PROPERTY_ALM_URL, "ALM URL");
        pcParams.put(BumblebeeConstants.PC_URL, "PC URL");
        pcParams.put(BumblebeeConstants.PROPERTY_ALM_USER, "ALM User");
        REQUIRED_PC_PARAMS_NAME_AND_LABEL = Collections.unmodifiableMap(pcParams);
    }

    /**
     * Delegates to the shared validator with this runner's fixed required set; callers pass only
     * the config parameters.
     */
    public void validate(final Map<String, String> allParams) throws RuntimeException {
        RequiredGlobalParametersValidator.THE_INSTANCE.validate(allParams, REQUIRED_PC_PARAMS_NAME_AND_LABEL);
    }
}
