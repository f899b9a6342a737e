/*
 * Registers the PC test runner with the TeamCity agent. For each step of the PC runner type, it
 * checks the required global parameters in the config parameters and then builds a RunPcProcess
 * for that step. The class serves as its own runner info, and canRun accepts every agent.
 */
package com.ixtaren.bumblebee.teamcity.agent.pc;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentBuildRunner;
import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildRunnerContext;

public class RunPcTestRunner implements AgentBuildRunner, AgentBuildRunnerInfo {

    @Override
    public BuildProcess createBuildProcess(AgentRunningBuild runningBuild, BuildRunnerContext context) throws RunBuildException {
        // Only config parameters are checked here, before RunPcProcess merges in the runner
        // parameters; a failed check stops the step before any process exists.
        RunPcGlobalParametersValidator.THE_INSTANCE.validate(context.getConfigParameters());
        return new RunPcProcess(context);
    }

    @Override
    public AgentBuildRunnerInfo getRunnerInfo() {
        return this;
    }

    @Override
    public String getType() {
        return BumblebeeConstants.PC_RUNNER_TYPE;
    }

    @Override
    public boolean canRun(BuildAgentConfiguration agentConfiguration) {
        return true;
    }

}
