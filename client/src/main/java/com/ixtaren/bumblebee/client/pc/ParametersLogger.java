/*
 * Writes a run's connection, test and polling settings to the given build logger as a
 * "Parameters:" header followed by one info line per setting. Each value is read from the
 * RunPcTestContext, except the fail-build flag, which is passed in separately.
 */
package com.ixtaren.bumblebee.client.pc;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import java.util.concurrent.TimeUnit;

public enum ParametersLogger {

    /**
     * The single enum constant serves as the one shared instance, and it holds no state.
     */
    THE_INSTANCE;

    public void logParameters(RunPcTestContext context, BuildLogger logger, boolean failIfTaskFails) {
        PcConnectionParameters connectionParameters = context.getConnectionParameters();
        StartRunParameters parameters = context.getStartRunParameters();

        logger.info("Parameters:");
        logger.info("Bumblebee URL: " + context.getBumblebeeUrl());
        logger.info("HP ALM URL: " + connectionParameters.getAlmUrl());
        logger.info("HP PC URL: " + connectionParameters.getPcUrl());
        logger.info("HP ALM user: " + connectionParameters.getUser());
        logger.info("HP ALM Domain: " + connectionParameters.getDomain());
        logger.info("HP ALM Project: " + connectionParameters.getProject());
        // The timeout is held in seconds, and the minutes shown are truncated, so 150 seconds logs
        // as "2 minute(s)".
        logger.info("Task timeout: " + TimeUnit.SECONDS.toMinutes(context.getTimeout()) + " minute(s)");
        logger.info("Test path: " + parameters.getTestPath());
        logger.info("Test Set path: " + parameters.getTestSetPath());
        // getPostRunAction() must be non-null here, or getLabel() throws.
        logger.info("Post Run Action: " + parameters.getPostRunAction().getLabel());
        // Unlike the timeout, the timeslot duration is printed without conversion.
        logger.info("Timeslot Duration: " + parameters.getTimeslotDuration() + " minute(s)");
        logger.info("Use VUD licenses: " + parameters.isVudsMode());
        logger.info("Fail build if task fails: " + failIfTaskFails);
        // The polling interval is also printed unconverted, labelled in seconds.
        logger.info("PC polling interval: " + context.getPollingInterval() + " second(s)");
    }
}
