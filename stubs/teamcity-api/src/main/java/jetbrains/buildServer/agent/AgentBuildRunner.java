/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

import jetbrains.buildServer.RunBuildException;

public interface AgentBuildRunner {

    BuildProcess createBuildProcess(AgentRunningBuild runningBuild, BuildRunnerContext context) throws RunBuildException;

    AgentBuildRunnerInfo getRunnerInfo();
}
