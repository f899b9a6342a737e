package com.ixtaren.bumblebee.annotations.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class LoggerUtils {

    private LoggerUtils() {
    }

    /**
     * Adds a console appender at INFO when log4j has no appender yet; a configured log4j is kept.
     */
    public static synchronized void setupLog4J() {
        Logger root = Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
            root.setLevel(Level.INFO);
        }
    }
}
