/*
 * Holds the timing and retry settings for one task: the polling interval used by WaitForRunFinish,
 * the generic retry settings that wrap the start and wait steps, and the optional collate/analyze
 * retry settings.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.action.RetrySettings;

public class TaskConfiguration {

    /**
     * Seconds to sleep before each status poll; with 0 the polls follow each other with no pause.
     */
    private final int pollingIntervalSeconds;
    private final RetrySettings genericRetrySettings;
    /**
     * Not final and not set by the constructor, so it stays null until the setter runs.
     * RetryCollate and RetryAnalyze treat null as "no retries".
     */
    private RetrySettings collateAnalyzeRetrySettings;

    public TaskConfiguration(int pollingIntervalSeconds, RetrySettings genericRetrySettings) {
        this.pollingIntervalSeconds = pollingIntervalSeconds;
        this.genericRetrySettings = genericRetrySettings;
    }

    public RetrySettings getCollateAnalyzeRetrySettings() {
        return collateAnalyzeRetrySettings;
    }

    public void setCollateAnalyzeRetrySettings(RetrySettings collateAnalyzeRetrySettings) {
        this.collateAnalyzeRetrySettings = collateAnalyzeRetrySettings;
    }

    public int getPollingIntervalSeconds() {
        return pollingIntervalSeconds;
    }

    public RetrySettings getGenericRetrySettings() {
        return genericRetrySettings;
    }
}
