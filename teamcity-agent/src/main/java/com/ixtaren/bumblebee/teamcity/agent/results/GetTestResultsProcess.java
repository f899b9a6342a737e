/*
 * Runs a TeamCity build step that downloads JUnit-format results for an ALM test set from a
 * Bumblebee server and asks TeamCity to import them. start() submits call() to a background
 * thread, waitFor() blocks on the resulting future, and interrupt() cancels it. call() validates
 * the required global parameters and opens a BumblebeeApi with a timeout taken from config. It
 * then builds parameters through GetTestResultsParametersFactory, streams the report into a file
 * under the build temp directory and emits an importData service message. Every Exception inside
 * call() is logged and turned into FINISHED_FAILED rather than thrown.
 */
package com.ixtaren.bumblebee.teamcity.agent.results;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiProvider;
import com.ixtaren.bumblebee.client.api.DefaultBumblebeeApiProvider;
import com.ixtaren.bumblebee.results.GetTestResultsParameters;
import com.ixtaren.bumblebee.teamcity.agent.RequiredGlobalParametersValidator;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jersey.repackaged.com.google.common.collect.ImmutableMap;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.AgentRunningBuild;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildProcess;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.BuildRunnerContext;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Implements step that fetches test results
 */
public class GetTestResultsProcess implements BuildProcess, Callable<BuildFinishedStatus> {

    /**
     * Name of the subfolder of the build temp directory that holds every report file written by
     * this step type.
     */
    private static final String BUMBLEBEE_ALM_RESULTS = "bumblebee-alm-results";

    /**
     * Config keys that must be present, each paired with the label handed to the validator.
     */
    private static final Map<String, String> REQUIRED_PARAM_NAME_AND_LABEL =
            ImmutableMap.<String, String>builder()
                    .put(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL, "Bumblebee URL")
                    .put(BumblebeeConstants.PROPERTY_ALM_URL, "HP ALM URL")
                    .build();

    /**
     * Not final, so setBumblebeeApiProvider can replace it. Any replacement has to happen before
     * start() for call() to use it.
     */
    private BumblebeeApiProvider bumblebeeApiProvider = new DefaultBumblebeeApiProvider();
    private final BuildRunnerContext context;
    private final BuildProgressLogger buildLogger;
    /**
     * Stays null until start(). interrupt() and isInterrupted() use it directly, so they require
     * start() to have run first.
     */
    private Future<BuildFinishedStatus> future;
    private final File buildTempDirectory;

    public GetTestResultsProcess(AgentRunningBuild build, BuildRunnerContext context) {
        buildTempDirectory = build.getBuildTempDirectory();
        buildLogger = build.getBuildLogger();
        this.context = context;
    }

    @Override
    public void interrupt() {
        // cancel(true) also interrupts the worker thread if call() is running, and waitFor() then
        // sees a CancellationException.
        future.cancel(true);
    }

    @Override
    public boolean isFinished() {
        // Reports false before start(), then follows the future's completion, which includes
        // cancellation.
        return future == null ? false : future.isDone();
    }

    @Override
    public boolean isInterrupted() {
        // A cancelled future is always done, so in practice this is true exactly when interrupt()
        // cancelled the task.
        return future.isCancelled() && isFinished();
    }

    @Override
    public void start() throws RunBuildException {
        // call() runs on its own single-thread executor, so start() returns at once and waitFor()
        // blocks for the result. The executor is shut down at once; its thread ends after call().
        ExecutorService executor = Executors.newSingleThreadExecutor();
        future = executor.submit(this);
        executor.shutdown();
    }

    @Override
    public BuildFinishedStatus waitFor() throws RunBuildException {
        try {
            // call() catches every Exception itself, so an ExecutionException here can only wrap
            // an Error thrown by the task.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RunBuildException(e);
        } catch (CancellationException e) {
            // Reached after interrupt() cancelled the future. The status becomes INTERRUPTED
            // rather than an exception.
            buildLogger.exception(e);
            return BuildFinishedStatus.INTERRUPTED;
        }
    }

    @Override
    public BuildFinishedStatus call() throws Exception {
        try {
            Map<String, String> configParams = context.getConfigParameters();
            Map<String, String> stepParams = context.getRunnerParameters();

            //Force global parameters check
            RequiredGlobalParametersValidator.THE_INSTANCE.validate(configParams, REQUIRED_PARAM_NAME_AND_LABEL);

            // The URL has already been checked as present by the validator above.
            String bumblebeeUrl = configParams.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL);
            // PC_GLOBAL_TIMEOUT is read as minutes. toLong yields 0 when it is missing or
            // unparseable, so "5" becomes 300 seconds and "" becomes 0. try-with-resources closes
            // the API on every path out of this block.
            try (BumblebeeApi bumblebeeApi = bumblebeeApiProvider
                    .provide(bumblebeeUrl, (int) TimeUnit.MINUTES.toSeconds(
                            NumberUtils.toLong(configParams.get(BumblebeeConstants.PC_GLOBAL_TIMEOUT))))) {
                buildLogger.message("Fetching test results from HP ALM");
                // Failures in building the parameters are caught below and end the step as
                // FINISHED_FAILED.
                GetTestResultsParameters params = GetTestResultsParametersFactory.create(stepParams, configParams);
                logParameters(params, buildLogger);
                // The result files of all steps go in one per-build temp folder; only this step's
                // file is imported below.
                File reportFolder = new File(buildTempDirectory, BUMBLEBEE_ALM_RESULTS);
                // The folder is created by the first such step in a build, and later steps reuse
                // it.
                if (!reportFolder.exists()) {
                    reportFolder.mkdirs();
                }
                // A missing test set path makes createFileName throw on null. That exception is
                // caught below, so the step fails.
                File reportFile = new File(reportFolder,
                        createFileName(stepParams.get(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH)));
                buildLogger.message("Writing results into: " + reportFile.getAbsolutePath());
                // The report is streamed straight to disk. A failed download can leave a partial
                // file, but the import message below is then skipped because control jumps to the
                // catch.
                try (OutputStream out = new FileOutputStream(reportFile)) {
                    bumblebeeApi.getJunitTestResults(params, out);
                }
                // Sent only after the report is fully written and the stream is closed.
                // TeamCity imports this step's file only, not the earlier steps' files in the folder.
                buildLogger.message("##teamcity[importData type='junit' path='" + reportFile.getAbsolutePath() + "']");
            }
        } catch (Exception e) {
            // getMessage() may be null. The full stack trace is logged on the next line in any
            // case.
            buildLogger.error(e.getMessage());
            buildLogger.exception(e);
            return BuildFinishedStatus.FINISHED_FAILED;
        }
        return BuildFinishedStatus.FINISHED_SUCCESS;
    }

    /**
     * Replaces characters that are invalid in file names with '_' and appends the current millis,
     * so repeated runs of the same set do not collide. For example, "Root\Rel 1/Smoke" becomes
     * "Root_Rel 1_Smoke_<millis>.xml".
     */
    private String createFileName(String testSetPath) {
        return testSetPath.replaceAll("[\\\\/:*?\"<>|]", "_") + "_" + System.currentTimeMillis() + ".xml";
    }

    /**
     * Echoes the effective parameters to the build log. The encrypted password is not among the
     * logged values.
     */
    private void logParameters(GetTestResultsParameters params, BuildProgressLogger buildLogger) {
        buildLogger.message("Parameters:");
        buildLogger.message("Bumblebee URL: " + params.getBumbleBeeUrl());
        buildLogger.message("HP ALM URL: " + params.getAlmUrl());
        buildLogger.message("HP ALM User: " + params.getAlmUserName());
        buildLogger.message("HP ALM Domain: " + params.getDomain());
        buildLogger.message("HP ALM Project: " + params.getProject());
        buildLogger.message("Test Lab Path: " + params.getTestSetPath());
    }

    /**
     * Package-private hook for swapping the provider, which must be called before start().
     */
    void setBumblebeeApiProvider(BumblebeeApiProvider bumblebeeApiProvider) {
        this.bumblebeeApiProvider = bumblebeeApiProvider;
    }
}
