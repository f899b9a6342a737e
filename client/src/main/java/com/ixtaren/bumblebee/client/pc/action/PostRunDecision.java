/*
 * Picks the follow-up step from the run state that the preceding wait left on the token. A failed
 * collate goes to RetryCollate, a failed analysis to RetryAnalyze, and a run waiting for analysis
 * data to StartAnalyze. Every other state ends here with no further action.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PostRunDecision implements Action<PcActionToken> {

    private static final String POST_RUN_DECISION_MAKER = "Post run decision maker";

    /**
     * The actions in this map keep no per-run fields, since all run state lives on the token, so
     * one shared instance of each serves every call.
     */
    private static final Map<RunState, Action<PcActionToken>> RETRYABLE_STATES_MAP;

    static {

        Map<RunState, Action<PcActionToken>> tempMap = new HashMap<>();

        tempMap.put(RunState.FAILED_COLLATING_RESULTS, new RetryCollate());
        tempMap.put(RunState.FAILED_CREATING_ANALYSIS_DATA, new RetryAnalyze());
        tempMap.put(RunState.BEFORE_CREATING_ANALYSIS_DATA, new StartAnalyze());

        RETRYABLE_STATES_MAP = Collections.unmodifiableMap(tempMap);
    }


    @Override
    public void execute(PcActionToken token) throws Exception {

        final Run run = token.getRun();

        if (run == null) {
            throw new IllegalStateException("Run must not be null in check run state action");
        }

        final RunState state = run.getRunState();

        // HashMap.get returns null for a null key as well, so a null state also ends here quietly.
        final Action<PcActionToken> action = RETRYABLE_STATES_MAP.get(state);

        if (action == null) {
            return;
        }

        // The chosen action can run a chain that ends in another PostRunDecision, so this call can
        // recurse until a state outside the map is reached or a retry limit stops it.
        action.execute(token);
    }

    @Override
    public String getName() {
        return POST_RUN_DECISION_MAKER;
    }
}
