/*
 * Builds the parameters for fetching ALM test results by merging the step's runner parameters with
 * the build's config parameters. The Bumblebee and ALM URLs come only from config. The ALM user
 * and encrypted password take the step value when it is set and fall back to config otherwise.
 * Domain, project and test set path come only from the step. Callers use the static create method,
 * and the class cannot be instantiated.
 */
package com.ixtaren.bumblebee.teamcity.agent.results;

import com.ixtaren.bumblebee.results.GetTestResultsParameters;
import com.ixtaren.bumblebee.results.GetTestResultsParametersImpl;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Factory that is used to create instance of GetTestResultsParameters
 */
public final class GetTestResultsParametersFactory {

    /**
     * Map lookups that miss yield null, so an absent domain, project or test set path reaches the
     * builder as null. Any check on those values is left to the builder or to the later API call.
     */
    public static GetTestResultsParameters create(
            Map<String, String> stepParams, Map<String, String> configParams) throws Exception {
        return GetTestResultsParametersImpl.builder(configParams.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL))
                .almUrl(configParams.get(BumblebeeConstants.PROPERTY_ALM_URL))
                .almUser(getAppropriateValue(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_USER),
                        configParams.get(BumblebeeConstants.PROPERTY_ALM_USER)))
                .almEncryptedPassword(getAppropriateValue(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_PASSWORD),
                        configParams.get(BumblebeeConstants.PROPERTY_ALM_ENCRYPTED_PASSWORD)))
                .almDomain(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_DOMAIN))
                .almProject(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_PROJECT))
                .testSetPath(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH)).build();
    }

    /**
     * A step value of null or "" counts as unset. For example, step user "" with config user "qa"
     * gives "qa", and step user "ci" gives "ci". If both are unset, the config value, possibly
     * null, is returned.
     */
    private static String getAppropriateValue(String stepValue, String configValue) {
        return (StringUtils.isNotEmpty(stepValue)) ? stepValue : configValue;
    }

    private GetTestResultsParametersFactory() {
    }
}
