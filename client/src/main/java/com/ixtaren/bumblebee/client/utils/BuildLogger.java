package com.ixtaren.bumblebee.client.utils;

/**
 * Where the client jobs write their progress; the host (a CI agent, a test) hands it in.
 */
public interface BuildLogger {

    void info(String message);

    void error(String message);

    void error(String message, Throwable throwable);
}
