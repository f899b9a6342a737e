/*
 * Drives one performance test run end to end against the Bumblebee service. call opens an API
 * client for the whole run and builds a single token holding the output directory, the API, the
 * logger, the connection and start parameters, and the timing settings. It passes that token in
 * order through StartPcRun, WaitForRunFinish, PostRunDecision and FetchReports. The run recorded
 * on the token is then logged and its final state checked, with failure raised through a pluggable
 * exception provider.
 */
package com.ixtaren.bumblebee.client.pc;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.client.pc.action.FetchReports;
import com.ixtaren.bumblebee.client.pc.action.PcActionToken;
import com.ixtaren.bumblebee.client.pc.action.PcActionTokenImpl;
import com.ixtaren.bumblebee.client.pc.action.PostRunDecision;
import com.ixtaren.bumblebee.client.pc.action.StartPcRun;
import com.ixtaren.bumblebee.client.pc.action.TaskConfiguration;
import com.ixtaren.bumblebee.client.pc.action.WaitForRunFinish;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.client.utils.action.RetryableAction;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class RunPcTestCallable implements Callable<Void> {

    /**
     * A run counts as successful only if it ended FINISHED or stopped at BEFORE_COLLATING_RESULTS
     * or BEFORE_CREATING_ANALYSIS_DATA; every other state fails the call.
     */
    private static final Set<RunState> SUCCESS_STATES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(RunState.FINISHED, RunState.BEFORE_COLLATING_RESULTS, RunState.BEFORE_CREATING_ANALYSIS_DATA)));

    private final RunPcTestContext context;
    private final BuildLogger buildLogger;
    /**
     * Decides the exception type thrown for an unsuccessful final state; the two-argument
     * constructor uses DefaultExceptionProvider.
     */
    private final ExceptionProvider<?> exceptionProvider;

    public RunPcTestCallable(RunPcTestContext context, BuildLogger buildLogger) {
        this(context, buildLogger, DefaultExceptionProvider.THE_INSTANCE);
    }
    
    public RunPcTestCallable(RunPcTestContext context, BuildLogger buildLogger, ExceptionProvider<?> exceptionProvider) {
        this.context = context;
        this.buildLogger = buildLogger;
        this.exceptionProvider = exceptionProvider;
    }

    @Override
    public Void call() throws Exception {
        try (BumblebeeApi bumblebeeApi = new BumblebeeApiImpl(context.getBumblebeeUrl(), context.getTimeout(), context.isTrustSelfSignedCerts())) {
            RetrySettings genericRetrySettings = context.getGenericRetrySettings();
            List<Action<PcActionToken>> actions = createActionList(genericRetrySettings);
            TaskConfiguration taskConfig = new TaskConfiguration(context.getPollingInterval(), genericRetrySettings);
            // Collate and analyze retries get their own settings, separate from the generic ones
            // the retryable actions use.
            taskConfig.setCollateAnalyzeRetrySettings(context.getCollateAnalyzeRetrySettings());
            PcActionToken token = new PcActionTokenImpl(context.getOutputDir(), bumblebeeApi, buildLogger, context.getConnectionParameters(), context.getStartRunParameters(), taskConfig);
            // Actions share state only through the token; an exception from any action ends the
            // loop and propagates, skipping the remaining actions and the state check.
            for (Action<PcActionToken> action : actions) {
                action.execute(token);
            }
            Run run = token.getRun();
            RunState state = run.getRunState();
            buildLogger.info("Run with ID: " + run.getId() + " has finished with state: " + run.getRunState().getLabel());
            buildLogger.info("Run duration: " + run.getDuration() + " minutes");
            if (!SUCCESS_STATES.contains(run.getRunState())) {
                // Thrown inside the try block, so the API client is closed before the exception
                // reaches the caller.
                throw exceptionProvider.create("Run with ID: " + run.getId() + " has finished but has state: " + state.getLabel());
            }
        }
        return null;
    }

    private List<Action<PcActionToken>> createActionList(RetrySettings retrySettings) {
        // Only PostRunDecision runs without a RetryableAction wrapper; the other three retry with
        // the generic settings.
        return Arrays.asList(
                new RetryableAction<>(new StartPcRun(), retrySettings),
                new RetryableAction<>(new WaitForRunFinish(), retrySettings),
                new PostRunDecision(),
                new RetryableAction<>(new FetchReports(), retrySettings)
        );
    }

    public interface ExceptionProvider<T extends Exception> {
        T create(String message);
    }
    
    public enum DefaultExceptionProvider implements ExceptionProvider<Exception>{
        THE_INSTANCE;

        @Override
        public Exception create(String message) {
            return new Exception(message);
        }
    }
}
