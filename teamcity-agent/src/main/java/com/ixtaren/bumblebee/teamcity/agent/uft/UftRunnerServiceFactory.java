/*
 * Registers the UFT runner with the TeamCity agent under the UFT runner type. It acts both as the
 * factory that creates a new UftRunnerBuildService on each createService call and as its own
 * runner info.
 */
package com.ixtaren.bumblebee.teamcity.agent.uft;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.runner.CommandLineBuildService;
import jetbrains.buildServer.agent.runner.CommandLineBuildServiceFactory;

public class UftRunnerServiceFactory implements CommandLineBuildServiceFactory, AgentBuildRunnerInfo {
    @Override
    public CommandLineBuildService createService() {
        return new UftRunnerBuildService();
    }

    @Override
    public AgentBuildRunnerInfo getBuildRunnerInfo() {
        return this;
    }

    @Override
    public String getType() {
        return BumblebeeConstants.UFT_RUNNER_TYPE;
    }

    @Override
    public boolean canRun(BuildAgentConfiguration agentConfiguration) {
        // Every agent configuration is accepted; no platform or tool check is made here.
        return true;
    }
}
