/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent.runner;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildRunnerContext;

/**
 * A step that the host runs as a process: initialize, afterInitialized, beforeProcessStarted,
 * makeProgramCommandLine, (process runs), afterProcessFinished, getRunResult(exit code).
 */
public abstract class CommandLineBuildService {

    private AgentRunningBuild build;
    private BuildRunnerContext runnerContext;

    public void initialize(AgentRunningBuild build, BuildRunnerContext runnerContext) throws RunBuildException {
        this.build = build;
        this.runnerContext = runnerContext;
    }

    public void afterInitialized() throws RunBuildException {
    }

    public void beforeProcessStarted() throws RunBuildException {
    }

    public abstract ProgramCommandLine makeProgramCommandLine() throws RunBuildException;

    public void afterProcessFinished() throws RunBuildException {
    }

    /** The step fails when the process exits with a code other than 0. */
    public BuildFinishedStatus getRunResult(int exitCode) {
        return exitCode == 0 ? BuildFinishedStatus.FINISHED_SUCCESS : BuildFinishedStatus.FINISHED_FAILED;
    }

    protected AgentRunningBuild getBuild() {
        return build;
    }

    protected BuildRunnerContext getRunnerContext() {
        return runnerContext;
    }
}
