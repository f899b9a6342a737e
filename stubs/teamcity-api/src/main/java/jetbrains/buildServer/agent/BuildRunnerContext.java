/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

import java.io.File;
import java.util.Map;

public interface BuildRunnerContext {

    AgentRunningBuild getBuild();

    Map<String, String> getConfigParameters();

    Map<String, String> getRunnerParameters();

    BuildParametersMap getBuildParameters();

    File getWorkingDirectory();
}
