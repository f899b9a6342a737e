/*
 * Asks Performance Center, through the API, to begin analysis for the token's run, logging before
 * and after the request. It only submits the request; in the analyze chain, WaitForRunFinish
 * follows it to observe the outcome.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.pc.Run;

public class StartLateAnalyze implements Action<PcActionToken> {

    private static final String START_PC_LATE_ANALYSE = "Start PC late analyze";

    @Override
    public void execute(PcActionToken token) throws Exception {

        final Run run = token.getRun();

        if (run == null) {
            throw new IllegalStateException("Run must not be null at start late analyze action");
        }

        BuildLogger logger = token.getBuildLogger();

        int runId = run.getId();

        logger.info("Start late analyze for run: " + runId);

        final BumblebeeApi bumblebeeApi = token.getBumblebeeApi();
        // Any failure of the request propagates from here to the RetryableAction that wraps this
        // action in the analyze chain.
        bumblebeeApi.analyze(token.getConnectionParameters(), runId);

        logger.info("Late analyze started for run: " + runId);
    }

    @Override
    public String getName() {
        return START_PC_LATE_ANALYSE;
    }
}
