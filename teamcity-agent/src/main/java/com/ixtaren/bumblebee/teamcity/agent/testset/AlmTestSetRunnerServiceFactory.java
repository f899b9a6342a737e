/*
 * Plugs the ALM test-set runner into TeamCity's command-line runner mechanism. It hands out a new
 * AlmTestSetRunnerBuildService on each call and a runner info that declares TEST_SET_RUNNER_TYPE
 * and accepts any agent. The factory holds no state of its own.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import jetbrains.buildServer.agent.AgentBuildRunnerInfo;
import jetbrains.buildServer.agent.BuildAgentConfiguration;
import jetbrains.buildServer.agent.runner.CommandLineBuildService;
import jetbrains.buildServer.agent.runner.CommandLineBuildServiceFactory;

/**
 * Class that is used to create build runner for task that runs test from HP ALM test set.
 */
public class AlmTestSetRunnerServiceFactory implements CommandLineBuildServiceFactory {

    /*
     * (non-Javadoc)
     * 
     * @see jetbrains.buildServer.agent.runner.CommandLineBuildServiceFactory#createService()
     */
    @Override
    public CommandLineBuildService createService() {
        // A fresh service is needed for each run, because the service keeps per-run state: the
        // temp project file and the test count.
        return new AlmTestSetRunnerBuildService();
    }

    /*
     * (non-Javadoc)
     * 
     * @see jetbrains.buildServer.agent.runner.CommandLineBuildServiceFactory#getBuildRunnerInfo()
     */
    @Override
    public AgentBuildRunnerInfo getBuildRunnerInfo() {
        // A new, stateless info object is created on each call.
        return new TestSetAgentBuildRunnerInfo();
    }

    /**
     * Runner info for the test-set step, kept private because only this factory hands it out.
     */
    private static class TestSetAgentBuildRunnerInfo implements AgentBuildRunnerInfo {
        /*
         * (non-Javadoc)
         * 
         * @see jetbrains.buildServer.RunnerType#getType()
         */
        @Override
        public String getType() {
            // Steps whose type equals this constant are run through the service created above.
            return BumblebeeConstants.TEST_SET_RUNNER_TYPE;
        }

        /*
         * (non-Javadoc)
         * 
         * @see jetbrains.buildServer.agent.AgentBuildRunnerInfo#canRun(jetbrains.buildServer.agent.BuildAgentConfiguration)
         */
        @Override
        public boolean canRun(BuildAgentConfiguration agentConfiguration) {
            // No agent properties are checked, so every agent is accepted.
            return true;
        }

    }
}
