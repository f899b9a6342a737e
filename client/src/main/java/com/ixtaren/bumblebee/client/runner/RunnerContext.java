/*
 * Declares the three file locations a runner needs: base directory, executable and working
 * directory.
 */
package com.ixtaren.bumblebee.client.runner;

import java.io.File;

public interface RunnerContext {

    public File getBumblebeeDir();

    public File getRunnerExecutable();

    public File getWorkingDir();
}
