/*
 * Adds tests to an ALM test set through a Bumblebee server on a background thread, with an
 * optional timeout. start() submits call() to a single-thread executor. waitFor() logs the
 * parameters and blocks on the future for at most timeoutSeconds, or without limit when that is
 * not positive. It maps a timeout, interruption or cancellation to INTERRUPTED and a failed call
 * to FINISHED_FAILED, then shuts the executor down. call() closes the BumblebeeApi in every case,
 * so the process owns that API from construction onward.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.client.api.AddTestToSetParameters;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;

import java.util.concurrent.Callable;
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

/**
 * Implementation of the task that is used to add test(s) to specified test set in the HP ALM
 */
public class AddTestToSetProcess implements BuildProcess, Callable<BuildFinishedStatus> {

    private final AddTestToSetParameters parameters;
    private final BuildProgressLogger buildLogger;
    /**
     * Closed at the end of call(), so one instance serves one run.
     */
    private final BumblebeeApi bumblebeeApi;
    /**
     * Timeout in seconds for waitFor(). Zero or a negative value means waitFor() waits without
     * limit.
     */
    private final int timeoutSeconds;

    /**
     * Kept so that waitFor() can shut the executor down on every exit path.
     */
    private ExecutorService executor;
    private Future<BuildFinishedStatus> future;
    /**
     * Set by interrupt() or by waitFor()'s timeout and cancellation branch, and cleared by
     * start().
     */
    private boolean isInterrupted;


    public AddTestToSetProcess(BumblebeeApi bumblebeeApi, AddTestToSetParameters parameters, BuildProgressLogger buildLogger, int timeoutSeconds) {
        this.bumblebeeApi = bumblebeeApi;
        this.parameters = parameters;
        this.buildLogger = buildLogger;
        this.timeoutSeconds = timeoutSeconds;
    }


    @Override
    public void start() throws RunBuildException {
        // Each start() creates a new executor and future.
        executor = Executors.newSingleThreadExecutor();
        future = executor.submit(this);
        isInterrupted = false;
    }

    @Override
    public boolean isInterrupted() {
        return isInterrupted;
    }

    @Override
    public boolean isFinished() {
        return future == null ? false : future.isDone();
    }

    @Override
    public void interrupt() {
        isInterrupted = true;
        // Before start() there is nothing to cancel, so only the flag is recorded.
        if (future == null) {
            return;
        }
        future.cancel(true);
    }

    @Override
    public BuildFinishedStatus waitFor() throws RunBuildException {
        // waitFor() is valid only after start() has created the future.
        if (future == null) {
            throw new IllegalStateException("waiFor() cannot be called before start() method");
        }
        buildLogger.message("Adding test(s) to HP ALM test set " + parameters.getTestPlanPath() + " to " + parameters.getTestSetPath());
        logParameters();
        try {
            BuildFinishedStatus status = null;
            // For example, a timeout of 300 waits up to five minutes, while 0 waits until
            // addTestToSet returns.
            if (timeoutSeconds > 0) {
                status = future.get(timeoutSeconds, TimeUnit.SECONDS);
            } else {
                status = future.get();
            }
            buildLogger.message("Tests were added");
            return status;
        } catch (InterruptedException | TimeoutException | CancellationException e) {
            if (e instanceof TimeoutException) {
                buildLogger.error("Timeout has occurred, but task is still running. Terminating the task");
            } else {
                buildLogger.exception(e);
            }
            isInterrupted = true;
            future.cancel(true);
            return BuildFinishedStatus.INTERRUPTED;
        } catch (ExecutionException e) {
            buildLogger.exception(e);
            return BuildFinishedStatus.FINISHED_FAILED;
        } finally {
            // Runs on every path out of waitFor() and interrupts the worker if it is still active.
            executor.shutdownNow();
        }
    }

    @Override
    public BuildFinishedStatus call() throws Exception {
        try {
            // Blocks on the worker thread until the server call completes or the thread is
            // interrupted.
            bumblebeeApi.addTestToSet(parameters);
            return BuildFinishedStatus.FINISHED_SUCCESS;
        } finally {
            // Closes the API even when addTestToSet throws.
            bumblebeeApi.close();
        }

    }

    private void logParameters() {
        buildLogger.message("Bumblebee URL: " + parameters.getBumbleBeeUrl());
        buildLogger.message("HP ALM URL: " + parameters.getAlmUrl());
        buildLogger.message("Domain: " + parameters.getDomain());
        buildLogger.message("Project: " + parameters.getProject());
        buildLogger.message("User: " + parameters.getAlmUserName());
        buildLogger.message("Test plan path: " + parameters.getTestPlanPath());
        buildLogger.message("Test set path: " + parameters.getTestSetPath());
        buildLogger.message("Timeout: " + timeoutSeconds + " seconds");
    }
}
