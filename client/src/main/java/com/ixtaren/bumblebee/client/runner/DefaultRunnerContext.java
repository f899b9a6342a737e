/*
 * Implements RunnerContext by forwarding each of its three getters to the ExecutionEnvironment
 * given at construction, with no other state, so every result comes straight from that
 * environment.
 */
package com.ixtaren.bumblebee.client.runner;

import java.io.File;

public class DefaultRunnerContext implements RunnerContext {

    private final ExecutionEnvironment execEnvironment;

    public DefaultRunnerContext(ExecutionEnvironment execEnvironment) {
        this.execEnvironment = execEnvironment;
    }

    @Override
    public File getBumblebeeDir() {
        return execEnvironment.getBumblebeeDir();
    }

    @Override
    public File getRunnerExecutable() {
        return execEnvironment.getRunnerExecutable();
    }

    @Override
    public File getWorkingDir() {
        return execEnvironment.getWorkingDir();
    }
}
