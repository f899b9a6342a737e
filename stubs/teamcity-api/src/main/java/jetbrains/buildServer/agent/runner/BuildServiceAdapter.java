/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent.runner;

import java.io.File;
import java.util.Map;

import jetbrains.buildServer.agent.BuildParametersMap;
import jetbrains.buildServer.agent.BuildProgressLogger;

public abstract class BuildServiceAdapter extends CommandLineBuildService {

    protected BuildProgressLogger getLogger() {
        return getBuild().getBuildLogger();
    }

    protected Map<String, String> getRunnerParameters() {
        return getRunnerContext().getRunnerParameters();
    }

    protected Map<String, String> getConfigParameters() {
        return getRunnerContext().getConfigParameters();
    }

    protected BuildParametersMap getBuildParameters() {
        return getRunnerContext().getBuildParameters();
    }

    protected Map<String, String> getEnvironmentVariables() {
        return getBuildParameters().getEnvironmentVariables();
    }

    protected File getBuildTempDirectory() {
        return getBuild().getBuildTempDirectory();
    }

    protected File getCheckoutDirectory() {
        return getBuild().getCheckoutDirectory();
    }

    protected File getAgentTempDirectory() {
        return getBuild().getAgentTempDirectory();
    }
}
