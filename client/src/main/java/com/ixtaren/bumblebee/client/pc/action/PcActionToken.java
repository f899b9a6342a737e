/*
 * State shared by the Performance Center actions: connection and start parameters, task
 * configuration, the current run, and separate counters for collate and analyze retries.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.action.ActionToken;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.StartRunParameters;

public interface PcActionToken extends ActionToken {

    PcConnectionParameters getConnectionParameters();

    StartRunParameters getStartRunParameters();

    /**
     * The run that StartPcRun stores and that WaitForRunFinish replaces with the latest fetched
     * state.
     */
    Run getRun();

    void setRun(Run run);

    TaskConfiguration getTaskConfiguration();

    /**
     * RetryCollate and RetryAnalyze read these counters to bound their retries.
     */
    void addCollateRetryAttempt();

    int getCollateAttemptsCount();

    void addAnalyzeRetryAttempt();

    int getAnalyzeRetryAttemptCount();

}
