/*
 * Downloads the result files of the token's run from Performance Center into the token's output
 * directory. It needs a run already set on the token, asks the API for that run's result list,
 * then fetches each entry in turn and logs where each file was stored. A null or empty list only
 * logs a message.
 */
package com.ixtaren.bumblebee.client.pc.action;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.Action;
import com.ixtaren.bumblebee.client.utils.action.UnrecoverableException;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResult;
import com.ixtaren.bumblebee.pc.RunResults;

import java.io.File;
import java.util.List;

public class FetchReports implements Action<PcActionToken> {

    private static final String FETCH_REPORTS_FROM_PERFORMANCE_CENTER = "Fetch reports from Performance Center";

    @Override
    public void execute(PcActionToken token) throws Exception {

        final Run run = token.getRun();
        // Without a run there is no id to query, so this fails before any API call is made.
        if (run == null) {
            throw new UnrecoverableException("Run is not set. Cannot proceed");
        }

        int runId = run.getId();

        BuildLogger logger = token.getBuildLogger();

        logger.info("Fetching test results from Performance Center. Run ID: " + runId);

        BumblebeeApi api = token.getBumblebeeApi();

        PcConnectionParameters params = token.getConnectionParameters();
        RunResults results = api.getPcRunResults(params, runId);
        // A null result object and an empty list are both treated as "no results", not as an
        // error.
        if (results != null && !results.getRunResults().isEmpty()) {

            List<RunResult> resultList = results.getRunResults();

            File outputDir = token.getOutputDir();
            // Files are fetched one after another, and an exception on one entry propagates, so
            // the entries after it are not fetched.
            for (RunResult runResult : resultList) {

                logger.info("Fetching result file: Name: " + runResult.getName() + ", type: " + runResult.getType());
                File file = api.getPcRunResultData(params, runResult, outputDir);
                logger.info("Result file was stored to: " + file.getAbsolutePath());
            }
        } else {
            logger.info("There are no results for run ID: " + runId);
        }
    }

    @Override
    public String getName() {
        return FETCH_REPORTS_FROM_PERFORMANCE_CENTER;
    }

}
