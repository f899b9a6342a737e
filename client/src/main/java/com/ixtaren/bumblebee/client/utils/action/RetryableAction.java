/*
 * A decorator that keeps the wrapped action's name and token and adds a retry loop with a growing
 * pause between tries.
 */
package com.ixtaren.bumblebee.client.utils.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.util.concurrent.TimeUnit;

/**
 * Runs the wrapped action and, when it fails, runs it again up to getRetryAttempts() more times.
 * An UnrecoverableException ends it at once; after the last attempt the last failure is thrown.
 */
public class RetryableAction<T extends ActionToken> implements Action<T> {

    private final Action<T> action;

    private final RetrySettings retrySettings;

    public RetryableAction(Action<T> action, RetrySettings retrySettings) {
        this.action = action;
        this.retrySettings = retrySettings;
    }

    @Override
    public void execute(T token) throws Exception {
        BuildLogger logger = token.getBuildLogger();
        // A double, so that fractional factors build up across retries instead of being cut off
        // each time.
        double intervalSeconds = retrySettings.getRetryIntervalSeconds();
        // attempt counts the failures so far; with 3 retry attempts the action runs at most 4
        // times.
        for (int attempt = 0;; attempt++) {
            try {
                action.execute(token);
                return;
            } catch (UnrecoverableException ex) {
                throw ex;
            } catch (Exception ex) {
                // Once the retries are used up, the failure from this last run is rethrown, not
                // wrapped.
                if (attempt >= retrySettings.getRetryAttempts()) {
                    throw ex;
                }
                logger.error("Action " + getName() + " has failed: " + ex.getMessage(), ex);
                logger.info("Retry " + (attempt + 1) + " out of " + retrySettings.getRetryAttempts() + " in " + intervalSeconds + " second(s)");
                // With an interval of 2 and a factor of 1.5 the waits are 2, 3 and 4.5 seconds;
                // the cast to long drops any fraction of a millisecond.
                Thread.sleep((long) (TimeUnit.SECONDS.toMillis(1) * intervalSeconds));
                intervalSeconds *= retrySettings.getRetryIntervalMultiplyFactor();
            }
        }
    }

    @Override
    public String getName() {
        return action.getName();
    }
}
