package com.ixtaren.bumblebee.teamcity.agent.results;

import com.ixtaren.bumblebee.results.GetTestResultsParameters;
import com.ixtaren.bumblebee.results.GetTestResultsParametersImpl;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Factory that is used to create instance of GetTestResultsParameters
 */
public final class GetTestResultsParametersFactory {

    /**
     * Domain, project and test set path come only from the step. User and password come from the
     * step when set there, otherwise from the global config.
     */
    public static GetTestResultsParameters create(
            Map<String, String> stepParams, Map<String, String> configParams) throws Exception {
        return GetTestResultsParametersImpl.builder(configParams.get("com.ixtaren.bumblebee.bumblebee_url"))
                .almUrl(configParams.get("com.ixtaren.bumblebee.alm_url"))
                .almUser(getAppropriateValue(stepParams.get("com.ixtaren.bumblebee.gettestresults.pc_alm_user"),
                        configParams.get("com.ixtaren.bumblebee.alm_user")))
                .almEncryptedPassword(getAppropriateValue(stepParams.get("com.ixtaren.bumblebee.gettestresults.pc_alm_password"),
                        configParams.get("com.ixtaren.bumblebee.encrypted_password")))
                .almDomain(stepParams.get("com.ixtaren.bumblebee.gettestresults.pc_alm_domain"))
                .almProject(stepParams.get("com.ixtaren.bumblebee.gettestresults.pc_alm_project"))
                .testSetPath(stepParams.get("com.ixtaren.bumblebee.gettestresults.test_set_path")).build();
    }

    /**
     * A null or empty step value falls back to the config value, so a blank step field never
     * overrides the global setting.
     */
    private static String getAppropriateValue(String stepValue, String configValue) {
        return (StringUtils.isNotEmpty(stepValue)) ? stepValue : configValue;
    }

    private GetTestResultsParametersFactory() {
    }
}
