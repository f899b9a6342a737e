/*
 * Starts late analysis for a run whose results are waiting for analysis data, but only when the
 * run was started with the COLLATE_AND_ANALYZE post run action. It checks the token's run and its
 * state, reads the post run action from the start parameters, and then hands over to the analyze
 * chain. For any other post run action it logs the label and stops.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.pc.PostRunAction;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunState;
import com.ixtaren.bumblebee.pc.StartRunParameters;

public class StartAnalyze implements Action<PcActionToken> {

    private static final String START_ANALYSE = "Start analyze";

    @Override
    public void execute(PcActionToken token) throws Exception {

        BuildLogger logger = token.getBuildLogger();

        final Run run = token.getRun();

        if (run == null) {
            throw new IllegalStateException("Run must not be null in late analyze chain action");
        }

        final RunState runState = run.getRunState();
        // PostRunDecision chooses this action only for this state, so a direct call with any other
        // state fails at once.
        if (RunState.BEFORE_CREATING_ANALYSIS_DATA != runState) {
            throw new IllegalArgumentException(
                "Run state must be " + RunState.BEFORE_CREATING_ANALYSIS_DATA + ", but it is: " + runState);
        }

        final StartRunParameters startRunParameters = token.getStartRunParameters();

        final PostRunAction postRunAction = startRunParameters.getPostRunAction();
        // Only COLLATE_AND_ANALYZE continues to analysis, and any other post run action returns
        // here without an error.
        if (PostRunAction.COLLATE_AND_ANALYZE != postRunAction) {
            logger.info("Post Run Action is: \"" + postRunAction.getLabel() + "\" -> analyze will not be started");
            return;
        }

        // The chain's own PostRunDecision may then send a failed analysis to RetryAnalyze.
        AnalyzeChainExecutor.THE_INSTANCE.execute(token);
    }

    @Override
    public String getName() {
        return START_ANALYSE;
    }
}
