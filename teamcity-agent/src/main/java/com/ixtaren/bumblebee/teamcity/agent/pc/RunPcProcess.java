/*
 * Runs a Performance Center test as a TeamCity build process. The constructor merges the config
 * and runner parameters into a context. start() logs the parameters, prepares the output directory
 * and submits RunPcTestCallable to a single-thread executor. waitFor() then blocks on the
 * resulting future. The future is state shared by every status method, so start() must run first;
 * before that, future is null and those calls throw NullPointerException.
 */
package com.ixtaren.bumblebee.teamcity.agent.pc;

import com.ixtaren.bumblebee.client.pc.ParametersLogger;
import com.ixtaren.bumblebee.client.pc.RunPcTestCallable;
import com.ixtaren.bumblebee.client.pc.RunPcTestContext;
import com.ixtaren.bumblebee.client.utils.ObsoleteFileRemover;
import com.ixtaren.bumblebee.teamcity.agent.TeamCityBuildLogger;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.NumberUtils;

public class RunPcProcess implements BuildProcess {
    private final BuildProgressLogger buildLogger;
    private Future<Void> future;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final RunPcTestContext runPcTestContext;
    private final boolean failIfTaskFails;
    private final long buildStartTimeInMillis;

    public RunPcProcess(BuildRunnerContext context) {
        this.buildLogger = context.getBuild().getBuildLogger();
        Map<String, String> buildParameters = new HashMap<>();
        // Runner parameters go in after the config parameters, so on a duplicate key the step's
        // own value wins.
        buildParameters.putAll(context.getConfigParameters());
        buildParameters.putAll(context.getRunnerParameters());

        // toLong yields 0 for a missing or unparsable value, and start() treats 0 as "not set".
        buildStartTimeInMillis = NumberUtils.toLong(buildParameters.get(BumblebeeConstants.BUILD_START_TIME));
        // parseBoolean is false for null or any text other than "true" in any case, so a missing
        // flag means failures are swallowed.
        failIfTaskFails = Boolean.parseBoolean(buildParameters.get(BumblebeeConstants.PC_FAIL_IF_TASK_FAILS));
        runPcTestContext = new RunPcTestContextImpl(buildParameters, context.getWorkingDirectory());
    }

    @Override
    public void start() throws RunBuildException {
        buildLogger.activityStarted("Running PC test", "BlockStart");

        TeamCityBuildLogger logger = new TeamCityBuildLogger(buildLogger);

        ParametersLogger.THE_INSTANCE.logParameters(runPcTestContext, logger, failIfTaskFails);

        // A missing directory is created. An existing one is handed to the obsolete-file remover
        // with the build start time, unless that time is 0.
        File outputDir = runPcTestContext.getOutputDir();
        if (!outputDir.exists()) {
            try {
                FileUtils.forceMkdir(outputDir);
            } catch (IOException e) {
                throw new RunBuildException(e);
            }
        } else {
            if (buildStartTimeInMillis == 0) {
                buildLogger.warning(
                        "Build start time is not set which is unusual case and prevents Bumblebee from cleaning up old data in output directory");
            } else {
                ObsoleteFileRemover.THE_INSTANCE.deleteObsoleteFiles(outputDir, buildStartTimeInMillis, logger);
            }
        }

        // Submission is asynchronous: start() returns at once, and the test runs on the executor's
        // single thread.
        future = executor.submit(new RunPcTestCallable(runPcTestContext, logger));
    }

    @Override
    public boolean isInterrupted() {
        return future.isCancelled();
    }

    @Override
    public boolean isFinished() {
        return future.isDone();
    }

    @Override
    public void interrupt() {
        try {
            // cancel(true) interrupts the worker thread; the finally block shuts the executor down
            // even if cancel throws.
            future.cancel(true);
        } finally {
            executor.shutdownNow();
        }
    }

    @Override
    public BuildFinishedStatus waitFor() throws RunBuildException {
        // With the flag false, a FINISHED_FAILED or INTERRUPTED result is logged and turned into
        // FINISHED_SUCCESS; with it true, the status passes through.
        BuildFinishedStatus status = runPcTest();
        if (!failIfTaskFails && BuildFinishedStatus.FINISHED_SUCCESS != status) {
            buildLogger.message("Fail If Task Fails flag is set to false -> continue build");
            return BuildFinishedStatus.FINISHED_SUCCESS;
        } else {
            return status;
        }
    }

    /**
     * Gets the outcome by waiting on the future and mapping each exception to a build status. The
     * context's timeout is in seconds, and 0 means wait with no limit; for example, a 30-minute
     * setting gives get(1800, SECONDS).
     */
    private BuildFinishedStatus runPcTest() {
        int timeout = runPcTestContext.getTimeout();
        try {
            if (timeout == 0) {
                future.get();
            } else {
                future.get(timeout, TimeUnit.SECONDS);
            }
        } catch (InterruptedException | TimeoutException e) {
            buildLogger.exception(e);
            buildLogger.error("Timeout has occurred, but Performance Center task is still running. Terminating the task");
            future.cancel(true);
            return BuildFinishedStatus.INTERRUPTED;
        } catch (ExecutionException e) {
            buildLogger.exception(e);
            return BuildFinishedStatus.FINISHED_FAILED;
        } catch (CancellationException e) {
            buildLogger.exception(e);
            return BuildFinishedStatus.INTERRUPTED;
        } finally {
            // Runs on every path, so the worker thread never outlives the step; the executor
            // cannot take a second task afterwards.
            executor.shutdownNow();
        }

        // Reached only when get() returned normally.
        return BuildFinishedStatus.FINISHED_SUCCESS;
    }
}
