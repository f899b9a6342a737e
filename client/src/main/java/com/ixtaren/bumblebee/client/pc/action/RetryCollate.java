/*
 * Retries result collation after a failed collate. It waits the configured interval and counts the
 * attempt on the token. It then runs start late collate and wait for run finish, each wrapped in
 * RetryableAction with the generic settings, and ends with PostRunDecision. The limit and interval
 * are the collate/analyze retry settings it shares with RetryAnalyze, but collate attempts are
 * counted separately, and unlike RetryAnalyze it does not check the run state itself.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.client.utils.action.RetryableAction;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RetryCollate implements Action<PcActionToken> {

    private static final String RETRY_COLLATE = "Retry collate";


    @Override
    public void execute(PcActionToken token) throws Exception {

        BuildLogger logger = token.getBuildLogger();
        final RetrySettings retrySettings = token.getTaskConfiguration().getCollateAnalyzeRetrySettings();
        // Null settings, or zero or negative attempts, mean no collate retries.
        if (retrySettings == null || retrySettings.getRetryAttempts() < 1) {
            return;
        }

        final int retryAttemptsLimit = retrySettings.getRetryAttempts();
        final int numberOfRetries = token.getCollateAttemptsCount();

        // Example with a limit of 2: the counter reads 0 and then 1 before the two retries, so the
        // third failure sees 2 >= 2 and stops here.
        if (numberOfRetries >= retryAttemptsLimit) {

            token.getBuildLogger().info(
                "Will not retry to start collate as number of retries reaches the limit: " +
                    retryAttemptsLimit);

            return;
        }

        final int retryIntervalSeconds = retrySettings.getRetryIntervalSeconds();
        logger.info("Wait for " + retryIntervalSeconds + " seconds before retrying to start collate action");
        Thread.sleep(TimeUnit.SECONDS.toMillis(retryIntervalSeconds));

        // Counted before the chain runs, so if PostRunDecision leads back here the new value is
        // already seen.
        token.addCollateRetryAttempt();

        logger.info("Retry to start late collate, retry attempt: " + token.getCollateAttemptsCount() +
            " out of " + retryAttemptsLimit);

        // After a successful collate, the final PostRunDecision can send
        // BEFORE_CREATING_ANALYSIS_DATA on to StartAnalyze, so a retried collate can continue into
        // analysis.
        final List<Action<PcActionToken>> actions = createActionList(token.getTaskConfiguration().getGenericRetrySettings());
        for (Action<PcActionToken> action : actions) {
            action.execute(token);
        }
    }

    /**
     * New wrappers are built on each call. The order matters: collate must be requested before
     * waiting, and the decision needs the state that the wait stores.
     */
    private List<Action<PcActionToken>> createActionList(RetrySettings retrySettings) {
        return Arrays.asList(
            new RetryableAction<PcActionToken>(new StartLateCollate(), retrySettings),
            new RetryableAction<PcActionToken>(new WaitForRunFinish(), retrySettings),
            new PostRunDecision());
    }

    @Override
    public String getName() {
        return RETRY_COLLATE;
    }
}
