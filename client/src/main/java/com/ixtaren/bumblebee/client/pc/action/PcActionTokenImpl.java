/*
 * Mutable token holding the inputs of one Performance Center task together with the state built up
 * while its actions run. The six constructor values are final. The run and the two retry counters
 * change as actions execute, so one instance carries the whole task from start to end.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import java.io.File;

public class PcActionTokenImpl implements PcActionToken {

    private final File outputDir;
    private final BumblebeeApi bumblebeeApi;
    private final BuildLogger buildLogger;
    private final PcConnectionParameters connectionParameters;
    private final StartRunParameters startRunParameters;
    private final TaskConfiguration taskConfig;
    /**
     * Null until setRun is first called. WaitForRunFinish overwrites it with the run fetched at a
     * terminal state, which is the state PostRunDecision then reads.
     */
    private Run run;
    /**
     * Number of collate retries taken so far, starting at 0. RetryCollate compares it to the
     * collate/analyze retry limit before each retry.
     */
    private int collateRetryAttempts;
    /**
     * Counted apart from collate retries although both use the same limit. For example, a limit of
     * 2 allows two collate retries and also two analyze retries.
     */
    private int analyzeRetryAttempts;

    /**
     * No run is given here, so the run starts as null and both counters start at 0.
     */
    public PcActionTokenImpl(File outputDir, BumblebeeApi bumblebeeApi, BuildLogger buildLogger,
                             PcConnectionParameters connectionParameters, StartRunParameters startRunParameters,
                             TaskConfiguration taskConfig) {
        this.outputDir = outputDir;
        this.bumblebeeApi = bumblebeeApi;
        this.buildLogger = buildLogger;
        this.connectionParameters = connectionParameters;
        this.startRunParameters = startRunParameters;
        this.taskConfig = taskConfig;
    }

    @Override
    public File getOutputDir() {
        return outputDir;
    }

    @Override
    public BuildLogger getBuildLogger() {
        return buildLogger;
    }

    @Override
    public PcConnectionParameters getConnectionParameters() {
        return connectionParameters;
    }

    @Override
    public BumblebeeApi getBumblebeeApi() {
        return bumblebeeApi;
    }

    @Override
    public Run getRun() {
        return run;
    }

    @Override
    public void setRun(Run run) {
        // Replaces any earlier run with no null check. Storing null makes the later run checks in
        // the actions throw.
        this.run = run;
    }

    @Override
    public StartRunParameters getStartRunParameters() {
        return startRunParameters;
    }


    @Override
    public TaskConfiguration getTaskConfiguration() {
        return taskConfig;
    }

    @Override
    public void addCollateRetryAttempt() {
        // Increments without a bound, so callers check the limit before calling this.
        collateRetryAttempts++;
    }

    @Override
    public int getCollateAttemptsCount() {
        return collateRetryAttempts;
    }

    @Override
    public void addAnalyzeRetryAttempt() {
        analyzeRetryAttempts++;
    }

    @Override
    public int getAnalyzeRetryAttemptCount() {
        return analyzeRetryAttempts;
    }
}
