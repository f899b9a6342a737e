/*
 * Polls Performance Center for the state of the token's run until that state is in a fixed
 * terminal set, then stores the latest run on the token for PostRunDecision. Each pass sleeps the
 * polling interval before fetching. A missing run throws, while a null state is logged and polled
 * again. There is no timeout, so it waits as long as the run stays in a non-terminal state.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.UnrecoverableException;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunState;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WaitForRunFinish implements Action<PcActionToken> {

    private static final String WAIT_FOR_PERFORMANCE_CENTER_RUN_TO_FINISH = "Wait for Performance Center run to finish";

    /**
     * Terminal here means waiting can stop, not that the run succeeded. PostRunDecision acts on
     * the two FAILED_ states and BEFORE_CREATING_ANALYSIS_DATA, and every other state here ends
     * the chain.
     */
    private static final Set<RunState> TERMINAL_STATES =
        Collections.unmodifiableSet(
            new HashSet<RunState>(Arrays.asList(
                RunState.FINISHED,
                RunState.BEFORE_COLLATING_RESULTS,
                RunState.BEFORE_CREATING_ANALYSIS_DATA,
                RunState.CANCELED,
                RunState.FAILED_COLLATING_RESULTS,
                RunState.FAILED_CREATING_ANALYSIS_DATA,
                RunState.RUN_FAILURE,
                RunState.ABORTED
            )));

    @Override
    public void execute(PcActionToken token) throws Exception {

        final Run run = token.getRun();

        if (run == null) {
            throw new UnrecoverableException("Run is not set. Cannot proceed");
        }

        int runId = run.getId();

        BuildLogger logger = token.getBuildLogger();

        logger.info("Waiting for run completion. Run ID: " + runId);

        BumblebeeApi api = token.getBumblebeeApi();

        PcConnectionParameters params = token.getConnectionParameters();
        while (true) {

            // The sleep comes before the fetch, so with a 30 second interval the first check is
            // made 30 seconds after entry.
            Thread.sleep(TimeUnit.SECONDS.toMillis(token.getTaskConfiguration().getPollingIntervalSeconds()));

            logger.info("Fetching run state from Performance Center");

            Run currentRun = api.getPcRunStatus(params, runId);
            if (currentRun == null) {
                // Unlike the missing-run case above, this is thrown as a plain Exception.
                throw new Exception("Run with ID=" + runId + " could not be found in Performance Center");
            }

            RunState runState = currentRun.getRunState();

            // A null state is not terminal, so the loop polls again after the next interval.
            if (runState == null) {
                logger.info("Warning: Unknown state");
                continue;
            }

            logger.info("Run state: " + runState.getLabel());

            if (TERMINAL_STATES.contains(runState)) {
                logger.info("Run has finished");

                // Only this terminal snapshot is stored on the token; the states seen in between
                // are not stored.
                token.setRun(currentRun);

                break;
            }
        }
    }

    @Override
    public String getName() {
        return WAIT_FOR_PERFORMANCE_CENTER_RUN_TO_FINISH;
    }
}
