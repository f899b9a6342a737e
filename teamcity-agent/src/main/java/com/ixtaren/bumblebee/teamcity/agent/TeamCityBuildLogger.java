/*
 * Adapts the client library's BuildLogger calls to a TeamCity BuildProgressLogger: info becomes a
 * plain message and error becomes an error line.
 */
package com.ixtaren.bumblebee.teamcity.agent;

import com.ixtaren.bumblebee.client.utils.BuildLogger;

import jetbrains.buildServer.agent.BuildProgressLogger;

/**
 * Writes the client library's log lines into the TeamCity build log.
 */
public class TeamCityBuildLogger implements BuildLogger {

    private final BuildProgressLogger buildLogger;

    public TeamCityBuildLogger(BuildProgressLogger buildLogger) {
        this.buildLogger = buildLogger;
    }

    @Override
    public void info(String message) {
        buildLogger.message(message);
    }

    @Override
    public void error(String message) {
        buildLogger.error(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        // The text is logged first, then the throwable as a separate log entry.
        buildLogger.error(message);
        buildLogger.exception(throwable);
    }
}
