/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent.runner;

import java.util.List;
import java.util.Map;

import jetbrains.buildServer.RunBuildException;

public interface ProgramCommandLine {

    String getExecutablePath() throws RunBuildException;

    String getWorkingDirectory() throws RunBuildException;

    List<String> getArguments() throws RunBuildException;

    Map<String, String> getEnvironment() throws RunBuildException;
}
