/*
 * Turns a flat map of string settings into UFT runner parameters, copying the Bumblebee URL, test
 * path, timeout and batch runner path into a new parameters object.
 */
package com.ixtaren.bumblebee.teamcity.agent.uft;

import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParameters;
import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParametersImpl;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public enum UftRunnerParametersFactory {
    THE_INSTANCE;

    /**
     * Missing keys pass null to the setters.
     */
    public UftRunnerParameters create(final Map<String,String> runnerParameters) {
        // Each call builds a fresh object, and the enum instance keeps no fields, so calls share
        // no state.
        UftRunnerParametersImpl params = new UftRunnerParametersImpl();
        params.setBumbleBeeUrl(runnerParameters.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL));
        params.setTestPath(runnerParameters.get(BumblebeeConstants.UFT_PROPERTY_TEST_PATH));
        // A missing or non-numeric timeout becomes 0, e.g. "30" gives 30 and "abc" gives 0.
        params.setTimeOut(NumberUtils.toInt(runnerParameters.get(BumblebeeConstants.PROPERTY_TIMEOUT), 0));
        params.setUftBatchRunnerExePath(runnerParameters.get(BumblebeeConstants.UFT_RUNNER_PATH));
        return params;
    }

}
