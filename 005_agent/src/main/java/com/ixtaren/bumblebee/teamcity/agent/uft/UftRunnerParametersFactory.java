package com.ixtaren.bumblebee.teamcity.agent.uft;

import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParameters;
import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParametersImpl;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public enum UftRunnerParametersFactory {
    THE_INSTANCE;

    /**
     * Missing keys pass null to the setters.
     */
    public UftRunnerParameters create(final Map<String,String> runnerParameters) {
        UftRunnerParametersImpl params = new UftRunnerParametersImpl();
        params.setBumbleBeeUrl(runnerParameters.get("com.ixtaren.bumblebee.bumblebee_url"));
        params.setTestPath(runnerParameters.get("com.ixtaren.bumblebee.uft_test_path"));
        // A missing or non-numeric timeout becomes 0, e.g. "30" gives 30 and "abc" gives 0.
        params.setTimeOut(NumberUtils.toInt(runnerParameters.get("com.ixtaren.bumblebee.timeout"), 0));
        params.setUftBatchRunnerExePath(runnerParameters.get("com.ixtaren.bumblebee.uft_runner_path"));
        return params;
    }

}
