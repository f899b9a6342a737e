/*
 * Holds the fixed set of paths that make up one runner installation: its root directory, a working
 * directory, the runner script, the proxy settings file and the license file. It is built with all
 * paths at once and never changed afterwards.
 */
package com.ixtaren.bumblebee.client.runner;

import java.io.File;

public class ExecutionEnvironment {

    private final File bumblebeeDir;

    private final File workingDir;

    private final File runnerBat;

    private final File proxySettings;

    private final File licenseFile;

    public ExecutionEnvironment(final File bumblebeeDir, final File workingDir, final File runnerBat, final File proxySettings, final File licenseFile) {
        this.bumblebeeDir = bumblebeeDir;
        this.workingDir = workingDir;
        this.runnerBat = runnerBat;
        this.proxySettings = proxySettings;
        this.licenseFile = licenseFile;
    }

    public File getBumblebeeDir() {
        return bumblebeeDir;
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public File getProxySettings () {
        return proxySettings;
    }

    /**
     * The runner script path is exposed under a generic name. The provider uses it to detect a
     * finished install, and the test set runner places it first on the command line.
     */
    public File getRunnerExecutable() {
        return runnerBat;
    }

    public File getLicenseFile() {
        return licenseFile;
    }

}
