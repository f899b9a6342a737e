/*
 * Agent-side runner for the add-test-to-set step, which also acts as its own runner info.
 * createBuildProcess merges config and runner parameters and validates the ALM globals. It then
 * builds AddTestToSetParameters, derives a timeout in seconds and passes a newly created
 * BumblebeeApi to an AddTestToSetProcess, which owns and closes that API. Unlike the results step,
 * validation and parameter building happen here, before any process object exists.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.client.api.AddTestToSetParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.teamcity.agent.AlmGlobalParametersValidator;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildRunnerContext;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Class that is responsible for creation task for adding test(s) to the specified test set.
 */
public class AddTestToSetRunner implements AgentBuildRunner, AgentBuildRunnerInfo {

    /*
     * (non-Javadoc)
     * 
     * @see jetbrains.buildServer.RunnerType#getType()
     */
    @Override
    public String getType() {
        // Only steps whose type equals this constant are routed to this runner.
        return BumblebeeConstants.ADD_TEST_TO_SET_RUNNER_TYPE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see jetbrains.buildServer.agent.AgentBuildRunnerInfo#canRun(jetbrains.buildServer.agent.BuildAgentConfiguration)
     */
    @Override
    public boolean canRun(BuildAgentConfiguration agentConfiguration) {
        // Every agent is accepted, since no agent properties are checked.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * jetbrains.buildServer.agent.AgentBuildRunner#createBuildProcess(jetbrains.buildServer.agent.AgentRunningBuild,
     * jetbrains.buildServer.agent.BuildRunnerContext)
     */
    @Override
    public BuildProcess createBuildProcess(AgentRunningBuild runningBuild, BuildRunnerContext context)
            throws RunBuildException {
        // Runner parameters are put after config parameters, so when a key appears in both, the
        // step's value wins.
        Map<String, String> allParams = new HashMap<String, String>();
        allParams.putAll(context.getConfigParameters());
        allParams.putAll(context.getRunnerParameters());
        // The ALM globals are checked against the merged map, so a value supplied by the step also
        // satisfies the check.
        AlmGlobalParametersValidator.THE_INSTANCE.validate(allParams);

        AddTestToSetParameters params = AddTestToSetParametersFactory.THE_INSTANCE
                .create(allParams);

        // PROPERTY_TIMEOUT is read as minutes. "10" becomes 600 seconds, while a missing or
        // invalid value gives 0, which means the process waits without limit. The same number is
        // also passed to the API.
        int timeout = (int) TimeUnit.MINUTES
                .toSeconds(NumberUtils.toInt(allParams.get(BumblebeeConstants.PROPERTY_TIMEOUT)));
        // The API is created here, and AddTestToSetProcess closes it at the end of call().
        BumblebeeApi api = new BumblebeeApiImpl(params.getBumbleBeeUrl(), timeout);
        return new AddTestToSetProcess(api, params, runningBuild.getBuildLogger(), timeout);
    }

    /*
     * (non-Javadoc)
     * 
     * @see jetbrains.buildServer.agent.AgentBuildRunner#getRunnerInfo()
     */
    @Override
    public AgentBuildRunnerInfo getRunnerInfo() {
        // The class implements AgentBuildRunnerInfo itself, so it returns itself.
        return this;
    }

}
