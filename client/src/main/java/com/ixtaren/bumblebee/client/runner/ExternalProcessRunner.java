/*
 * Runs a Runner against an installed environment. It first asks the provider to prepare the
 * environment for the parameters' server URL and certificate setting, then hands parameters,
 * environment and logger to the runner and returns its result.
 */
package com.ixtaren.bumblebee.client.runner;

import com.ixtaren.bumblebee.client.api.BumblebeeParameters;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;

public class ExternalProcessRunner<T extends BumblebeeParameters> {

    private final File tempDir;

    private final ExecutionEnvironmentProvider provider;

    /**
     * Uses the default provider, which downloads and installs into tempDir.
     */
    public ExternalProcessRunner(final File tempDir) {
        this(tempDir, new DefaultExecutionEnvironmentProvider());
    }

    public ExternalProcessRunner(final File tempDir, final ExecutionEnvironmentProvider provider) {
        this.tempDir = tempDir;
        this.provider = provider;
    }

    /**
     * Environment preparation always happens before the runner is invoked, so a failed download
     * stops the run before any runner code executes.
     */
    public <R> R run(Runner<T,R> runner, T parameters, BuildLogger buildLogger) throws Exception {
        String bumblebeeUrl = parameters.getBumbleBeeUrl();
        final ExecutionEnvironment environment = provider.getOrCreateEnvironment(bumblebeeUrl, tempDir, buildLogger, parameters.isTrustSelfSignedCerts());
        return runner.run(parameters, environment, buildLogger);
    }

}
