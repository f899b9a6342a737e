/*
 * Runs the late-analysis chain for the run already held on the token. It starts analysis, then
 * waits for the run to reach a terminal state, each step wrapped in RetryableAction with the
 * task's generic retry settings, and finally passes the resulting state to PostRunDecision.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.client.utils.action.RetryableAction;

import java.util.Arrays;
import java.util.List;

public enum AnalyzeChainExecutor {

    THE_INSTANCE;

    public void execute(PcActionToken token) throws Exception {

        final List<Action<PcActionToken>> actions = createActionList(
            token.getTaskConfiguration().getGenericRetrySettings()
        );
        // Actions run in list order, and an exception from any of them stops the chain and
        // propagates to the caller.
        for (Action<PcActionToken> action : actions) {
            action.execute(token);
        }
    }

    private List<Action<PcActionToken>> createActionList(RetrySettings retrySettings) {
        return Arrays.asList(
            new RetryableAction<PcActionToken>(new StartLateAnalyze(), retrySettings),
            new RetryableAction<PcActionToken>(new WaitForRunFinish(), retrySettings),
            new PostRunDecision());
    }


}
