/*
 * Requests result collation in Performance Center for the run held on the token, logging before
 * and after. It returns once the request is made, and RetryCollate follows it with
 * WaitForRunFinish.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.pc.Run;

public class StartLateCollate implements Action<PcActionToken> {

    private static final String START_PC_LATE_COLLATE = "Start PC late collate";

    @Override
    public void execute(PcActionToken token) throws Exception {

        final Run run = token.getRun();
        if (run == null) {
            throw new IllegalStateException("Run cannot be null");
        }

        // Only the id is used, and the run on the token is not updated here, so its stored state
        // stays as it was until the next wait replaces it.
        int runId = run.getId();

        BuildLogger logger = token.getBuildLogger();

        logger.info("Start late collate for a run: " + runId);

        token.getBumblebeeApi().collate(token.getConnectionParameters(), runId);

        logger.info("Late collate started for run: " + runId);
    }

    @Override
    public String getName() {
        return START_PC_LATE_COLLATE;
    }
}
