/*
 * Writes the settings of a run to a build logger as one "label: value" info line each, so the
 * build log shows what a task was started with. One overload reads a performance-test run context,
 * including its connection parameters, start-run parameters and two retry settings, together with
 * the caller's fail-build flag. The other overload reads bulk-update parameters for uploading
 * results. The single enum constant acts as a shared stateless instance: nothing is kept between
 * calls, so the methods can be called in any order.
 */
package com.ixtaren.bumblebee.client;

import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.pc.RunPcTestContext;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import java.util.concurrent.TimeUnit;

public enum ParametersLogger {
    THE_INSTANCE;

    /**
     * The context must return non-null connection parameters, start-run parameters, both retry
     * settings and a post-run action, because each is dereferenced without a null check. The flag
     * is logged only and does not change anything.
     */
    public void logParameters(final RunPcTestContext context, final BuildLogger logger, final boolean failIfTaskFails) {
        final PcConnectionParameters connectionParameters = context.getConnectionParameters();
        final StartRunParameters parameters = context.getStartRunParameters();
        logger.info("Parameters:");
        logger.info("Bumblebee URL: " + context.getBumblebeeUrl());
        logger.info("HP ALM URL: " + connectionParameters.getAlmUrl());
        logger.info("HP PC URL: " + connectionParameters.getPcUrl());
        logger.info("HP ALM user: " + connectionParameters.getUser());
        logger.info("HP ALM Domain: " + connectionParameters.getDomain());
        logger.info("HP ALM Project: " + connectionParameters.getProject());
        // The context timeout is held in seconds and shown in whole minutes. toMinutes truncates,
        // so 150 seconds prints as "2 minute(s)" and anything under 60 seconds prints as 0.
        logger.info("Task timeout: " + TimeUnit.SECONDS.toMinutes(context.getTimeout()) + " minute(s)");
        logger.info("Results Directory: " + context.getOutputDir());
        logger.info("Test path: " + parameters.getTestPath());
        logger.info("Test Set path: " + parameters.getTestSetPath());
        logger.info("Post Run Action: " + parameters.getPostRunAction().getLabel());
        // The timeslot duration is printed as stored, already in minutes, with no conversion,
        // unlike the task timeout above.
        logger.info("Timeslot Duration: " + parameters.getTimeslotDuration() + " minute(s)");
        logger.info("Use VUD licenses: " + parameters.isVudsMode());
        logger.info("Retry Attempts: " + context.getGenericRetrySettings().getRetryAttempts());
        logger.info("Retry Interval: " + context.getGenericRetrySettings().getRetryIntervalSeconds() + " second(s)");
        logger.info("Interval Increase Factor: " + context.getGenericRetrySettings().getRetryIntervalMultiplyFactor());
        logger.info("Collate/Analyze retry attempts: " + context.getCollateAnalyzeRetrySettings().getRetryAttempts());
        logger.info("Collate/Analyze retry interval: " + context.getCollateAnalyzeRetrySettings().getRetryIntervalSeconds() + " second(s)");
        logger.info("Fail build if task fails: " + failIfTaskFails);
        logger.info("PC polling interval: " + context.getPollingInterval() + " second(s)");
    }

    /**
     * The password is never read; a fixed mask is printed in its place. Optional fields go through
     * emptyIfNull so an unset value prints as a bare label. Fields without it, such as the URL,
     * user or format, print as "null" when unset.
     */
    public void logParameters(final BulkUpdateParameters updateParams, BuildLogger logger) {
        logger.info("Bumblebee: Uploading results to HP ALM");
        logger.info("Bumblebee URL: " + updateParams.getBumbleBeeUrl());
        logger.info("HP ALM URL: " + updateParams.getAlmUrl());
        logger.info("HP ALM User: " + updateParams.getAlmUserName());
        logger.info("HP ALM Password: *******");
        logger.info("HP ALM Domain: " + updateParams.getDomain());
        logger.info("HP ALM Project: " + updateParams.getProject());
        logger.info("TestPlan Path: " + updateParams.getTestPlanDirectory());
        logger.info("TestLab Path: " + updateParams.getTestLabDirectory());
        logger.info("TestSet Name: " + updateParams.getTestSet());
        logger.info("Report Format: " + updateParams.getFormat());
        logger.info("Custom Properties: " + emptyIfNull(updateParams.getCustomProperties()));
        logger.info("Offline update: " + updateParams.isOffline());
        // This timeout is printed as stored, with no seconds-to-minutes conversion like the one in
        // the run overload.
        logger.info("Timeout: " + updateParams.getTimeOut() + " minute(s)");
        logger.info("Defect create policy: " + emptyIfNull(updateParams.getDefectCreatePolicy()));
        logger.info("Defect create status: " + emptyIfNull(updateParams.getDefectCreateStatus()));
        logger.info("Defect create properties: " + emptyIfNull(updateParams.getDefectCreateProperties()));
        logger.info("Defect reopen status: " + emptyIfNull(updateParams.getDefectReopenStatus()));
        logger.info("Defect reopen properties: " + emptyIfNull(updateParams.getDefectReopenProperties()));
        logger.info("Defect resolve policy: " + emptyIfNull(updateParams.getDefectResolvePolicy()));
        logger.info("Defect resolve status: " + emptyIfNull(updateParams.getDefectResolveStatus()));
        logger.info("Defect resolve properties: " + emptyIfNull(updateParams.getDefectResolveProperties()));
        logger.info("Defect severity: " + emptyIfNull(updateParams.getDefectSeverity()));
    }

    /**
     * Maps null to "" and returns any other string unchanged. For example, an unset severity logs
     * as "Defect severity: " with nothing after it.
     */
    private String emptyIfNull(final String string) {
        return string == null ? "" : string;
    }
}
