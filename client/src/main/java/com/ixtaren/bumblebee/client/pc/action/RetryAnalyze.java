/*
 * Retries analysis for a run whose analysis data creation failed. It sleeps for the configured
 * interval, counts the attempt on the token and runs the analyze chain again. The limit comes from
 * the collate/analyze retry settings, and when none are set or the limit is reached it returns
 * quietly. Because that chain ends in PostRunDecision, a repeated failure comes back here, and the
 * counter bounds the recursion.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunState;

import java.util.concurrent.TimeUnit;

public class RetryAnalyze implements Action<PcActionToken> {

    private static final String RETRY_ANALYSE = "Retry analyze";

    @Override
    public void execute(PcActionToken token) throws Exception {

        BuildLogger logger = token.getBuildLogger();

        final Run run = token.getRun();

        if (run == null) {
            throw new IllegalStateException("Run must not be null in late analyze chain action");
        }

        final RunState runState = run.getRunState();
        // Any state other than failed analysis is refused with IllegalArgumentException.
        if (RunState.FAILED_CREATING_ANALYSIS_DATA != runState) {
            throw new IllegalArgumentException(
                "Run state must be " + RunState.FAILED_CREATING_ANALYSIS_DATA + ", but it is: " + runState);
        }

        final TaskConfiguration taskConfig = token.getTaskConfiguration();

        final RetrySettings analyzeRetrySettings = taskConfig.getCollateAnalyzeRetrySettings();
        // Null settings, or a limit below one, turn analyze retries off entirely.
        if (analyzeRetrySettings == null || analyzeRetrySettings.getRetryAttempts() < 1) {
            return;
        }

        final int numberOfRetriesTaken = token.getAnalyzeRetryAttemptCount();
        final int retriesLimit = analyzeRetrySettings.getRetryAttempts();
        // Example with a limit of 3: the counter reads 0, 1 and 2 before the three retries, so a
        // fourth failure finds 3 >= 3 and stops here.
        if (numberOfRetriesTaken >= retriesLimit) {
            logger.info("Will not retry to start analyze as number of retries reaches the limit: " + retriesLimit);

            return;
        }

        final int retryIntervalSeconds = analyzeRetrySettings.getRetryIntervalSeconds();
        logger.info("Wait for " + retryIntervalSeconds + " seconds before retrying to start analyze action");
        // The calling thread blocks for the whole interval, and an interrupt surfaces from execute
        // as InterruptedException.
        Thread.sleep(TimeUnit.SECONDS.toMillis(analyzeRetrySettings.getRetryIntervalSeconds()));

        // The attempt is counted before the chain runs, so a nested return to this method sees the
        // updated count.
        token.addAnalyzeRetryAttempt();

        logger.info("Retry to start late analyze, retry attempt: " + token.getAnalyzeRetryAttemptCount() +
            " out of " + retriesLimit);

        // Each retry adds one nested chain to the call stack until the chain finishes or the limit
        // is hit.
        AnalyzeChainExecutor.THE_INSTANCE.execute(token);
    }

    @Override
    public String getName() {
        return RETRY_ANALYSE;
    }
}
