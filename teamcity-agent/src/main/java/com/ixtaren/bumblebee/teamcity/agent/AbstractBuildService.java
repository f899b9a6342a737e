package com.ixtaren.bumblebee.teamcity.agent;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.client.runner.DefaultExecutionEnvironmentProvider;
import com.ixtaren.bumblebee.client.runner.ExecutionEnvironment;
import com.ixtaren.bumblebee.client.tracking.Event;
import com.ixtaren.bumblebee.client.tracking.Tracker;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.io.File;
import java.io.IOException;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.runner.BuildServiceAdapter;

import org.apache.commons.io.FileUtils;

/**
 * Base of the steps that run the external Bumblebee runner. The runner is installed once per agent
 * (in the agent temp folder), the run is timed, and a tracking event is sent with the result.
 */
public abstract class AbstractBuildService extends BuildServiceAdapter {

    private ExecutionEnvironment executionEnvironment;
    private long startTimeMillis;
    private long buildDuration;
    private int exitCode;

    @Override
    public void afterInitialized() throws RunBuildException {
        super.afterInitialized();
        try {
            executionEnvironment = new DefaultExecutionEnvironmentProvider().getOrCreateEnvironment(
                    getConfigParameters().get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL), getAgentTempDirectory(),
                    new TeamCityBuildLogger(getLogger()), false);
        } catch (IOException | RuntimeException e) {
            throw new RunBuildException("Could not install Bumblebee runner: " + e.getMessage(), e);
        }
    }

    @Override
    public void beforeProcessStarted() throws RunBuildException {
        super.beforeProcessStarted();
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Subclasses read their results in afterProcessFinished, so the event is sent here, after it.
     */
    @Override
    public BuildFinishedStatus getRunResult(int exitCode) {
        this.exitCode = exitCode;
        buildDuration = System.currentTimeMillis() - startTimeMillis;
        try (BumblebeeApi api = new BumblebeeApiImpl(getConfigParameters().get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL), 0)) {
            new Tracker(api).track(createTrackingEvent(), new TeamCityBuildLogger(getLogger()));
        } catch (Exception e) {
            getLogger().message("Could not send event: " + e.getMessage());
        }
        return super.getRunResult(exitCode);
    }

    protected ExecutionEnvironment getExecutionEnvironment() {
        return executionEnvironment;
    }

    /**
     * Per-build folder for the runner's output, created on first use.
     */
    protected File getBumblebeeTempDir() {
        File dir = new File(getBuildTempDirectory(), "bumblebee");
        try {
            FileUtils.forceMkdir(dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return dir;
    }

    protected int getExitCode() {
        return exitCode;
    }

    /**
     * Milliseconds from process start to its result.
     */
    protected long getBuildDuration() {
        return buildDuration;
    }

    protected abstract Event createTrackingEvent() throws Exception;
}
