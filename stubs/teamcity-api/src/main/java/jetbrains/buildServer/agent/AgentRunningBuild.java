/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

import java.io.File;

public interface AgentRunningBuild {

    BuildProgressLogger getBuildLogger();

    File getBuildTempDirectory();

    File getCheckoutDirectory();

    /** Agent-wide temp folder that outlives a single build. */
    File getAgentTempDirectory();
}
