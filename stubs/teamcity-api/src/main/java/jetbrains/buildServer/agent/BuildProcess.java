/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.agent;

import jetbrains.buildServer.RunBuildException;

public interface BuildProcess {

    void start() throws RunBuildException;

    boolean isInterrupted();

    boolean isFinished();

    void interrupt();

    BuildFinishedStatus waitFor() throws RunBuildException;
}
