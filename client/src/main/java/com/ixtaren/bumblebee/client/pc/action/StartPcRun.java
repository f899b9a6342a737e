/*
 * Starts a Performance Center test from the token's start parameters and stores the returned run
 * on the token. The other actions here read that run, so they need this step, or some other
 * setRun, to happen first.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.StartRunParameters;

public class StartPcRun implements Action<PcActionToken> {

    private static final String START_PC_TEST_RUN = "Start PC test run";

    @Override
    public void execute(PcActionToken token) throws Exception {

        BuildLogger logger = token.getBuildLogger();

        StartRunParameters runParams = token.getStartRunParameters();

        logger.info("Starting PC test: test path: " + runParams.getTestPath() + ", test set path: " +
            runParams.getTestSetPath());

        // The start parameters logged above are the ones sent, and the returned run carries the id
        // used by the later API calls.
        Run run = token.getBumblebeeApi().startPcRun(token.getConnectionParameters(), token.getStartRunParameters());

        token.setRun(run);

        logger.info("Run: ID: " + run.getId() + " has started");
    }

    @Override
    public String getName() {
        return START_PC_TEST_RUN;
    }
}
