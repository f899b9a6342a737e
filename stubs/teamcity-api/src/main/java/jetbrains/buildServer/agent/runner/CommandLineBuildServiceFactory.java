/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent.runner;

import jetbrains.buildServer.agent.AgentBuildRunnerInfo;

public interface CommandLineBuildServiceFactory {

    CommandLineBuildService createService();

    AgentBuildRunnerInfo getBuildRunnerInfo();
}
