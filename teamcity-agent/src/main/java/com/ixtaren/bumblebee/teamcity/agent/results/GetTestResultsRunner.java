/*
 * Registers the get-test-results step with the TeamCity agent. One object serves as both the
 * runner and its own runner info. It reports the step's runner type from BumblebeeConstants and
 * creates a new GetTestResultsProcess for each run, which does the real work.
 */
package com.ixtaren.bumblebee.teamcity.agent.results;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildRunnerContext;

/**
 * Lightweight implementation of the AgentBuildRunner that is used to create build process for the step.
 */
public class GetTestResultsRunner implements AgentBuildRunner, AgentBuildRunnerInfo {

    /*
     * (non-Javadoc)
     * @see jetbrains.buildServer.agent.AgentBuildRunnerInfo#canRun(jetbrains.buildServer.agent.BuildAgentConfiguration)
     */
    @Override
    public boolean canRun(BuildAgentConfiguration agentConfiguration) {
        // There are no agent requirements, so every agent is reported as able to run this step.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see jetbrains.buildServer.RunnerType#getType()
     */
    @Override
    public String getType() {
        // The agent hands this runner only those steps whose type string equals this constant.
        return BumblebeeConstants.GET_TEST_RESULTS_RUNNER_TYPE;
    }

    /*
     * (non-Javadoc)
     * @see jetbrains.buildServer.agent.AgentBuildRunner#createBuildProcess(jetbrains.buildServer.agent.AgentRunningBuild,
     * jetbrains.buildServer.agent.BuildRunnerContext)
     */
    @Override
    public BuildProcess createBuildProcess(AgentRunningBuild build, BuildRunnerContext context)
            throws RunBuildException {
        // No parameters are read or validated here. All checks happen later in the process's
        // call(), so configuration errors surface as a failed step.
        return new GetTestResultsProcess(build, context);
    }

    /*
     * (non-Javadoc)
     * @see jetbrains.buildServer.agent.AgentBuildRunner#getRunnerInfo()
     */
    @Override
    public AgentBuildRunnerInfo getRunnerInfo() {
        // The class implements AgentBuildRunnerInfo itself, so it returns itself.
        return this;
    }

}
