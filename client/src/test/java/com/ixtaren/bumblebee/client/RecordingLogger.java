/*
 * A test logger that keeps each message in memory so tests can check the log; error lines get an
 * "ERROR " prefix and the throwable is dropped.
 */
package com.ixtaren.bumblebee.client;

import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingLogger implements BuildLogger {

    /**
     * CopyOnWriteArrayList lets server or worker threads append while the test thread reads, with
     * no locking.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();

    @Override
    public void info(String message) {
        lines.add(message);
    }

    @Override
    public void error(String message) {
        lines.add("ERROR " + message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        lines.add("ERROR " + message);
    }
}
