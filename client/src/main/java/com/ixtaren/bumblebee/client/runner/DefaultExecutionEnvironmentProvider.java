/*
 * Builds the on-disk layout used to run test sets under a given temporary directory and makes sure
 * it is populated from the Bumblebee server. getOrCreateEnvironment fixes every path first, then
 * installEnvironmentIfNeeded downloads and unzips the runner archive only when the runner script
 * is absent. It then fetches the license and proxy settings files on every call. Each download
 * opens its own API client and closes it when done. The install steps are static and synchronized,
 * so concurrent callers in one JVM share a single class-wide lock and cannot install over each
 * other.
 */
package com.ixtaren.bumblebee.client.runner;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.Unzipper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.apache.commons.io.FileUtils;

public class DefaultExecutionEnvironmentProvider implements ExecutionEnvironmentProvider, Serializable {

    private static final long serialVersionUID = -52096253484352990L;

    /**
     * All file names below resolve inside one "bumblebee" subdirectory, so a temporary directory
     * of /tmp gives /tmp/bumblebee/testsetrunner.bat and /tmp/bumblebee/work.
     */
    private static final String BUMBLEBEE_DIR_NAME = "bumblebee";

    private static final String TEST_SET_RUNNER_BAT = "testsetrunner.bat";

    private static final String TEST_SET_RUNNER_ZIP = "BumblebeeTestSetRunner.zip";

    private static final String BUMBLEBEE_LICENSE = "bumblebee_license.l4j";

    private static final String PROXY_SETTINGS_FILE_NAME = "proxy-settings.properties";

    private static final String WORKING_DIR_NAME = "work";

    @Override
    public ExecutionEnvironment getOrCreateEnvironment(String bumblebeeUrl, File temporaryDir, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws IOException {
        // The URL is checked before any path or network work, so a blank URL fails fast with an
        // unchecked exception.
        if ((bumblebeeUrl == null) || bumblebeeUrl.isEmpty()) {
            throw new IllegalArgumentException("Bumblebee URL is null or empty");
        }
        final File bumblebeeDir = new File(temporaryDir, BUMBLEBEE_DIR_NAME);

        File runnerBat = new File(bumblebeeDir, TEST_SET_RUNNER_BAT);

        File workingDir = new File(bumblebeeDir, WORKING_DIR_NAME);

        File licenseFile = new File(bumblebeeDir, BUMBLEBEE_LICENSE);

        File proxySettings = new File(bumblebeeDir, PROXY_SETTINGS_FILE_NAME);

        // Paths are fixed here whether or not the files exist yet, and the installation below
        // fills them in.
        ExecutionEnvironment environment = new ExecutionEnvironment(bumblebeeDir, workingDir, runnerBat, proxySettings, licenseFile);

        // Any failure during installation, including a checked IOException from a download, leaves
        // this method wrapped in a RuntimeException rather than as the declared IOException.
        try {
            installEnvironmentIfNeeded(bumblebeeUrl, environment, buildLogger, trustSelfSignedCerts);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return environment;
    }

    /**
     * Being static synchronized, this locks on the class, and the nested call to installRunner
     * re-enters the same lock. The runner script's presence is the only marker of a finished
     * install, while the license and proxy settings are refreshed on every call.
     */
    private static synchronized void installEnvironmentIfNeeded(String bumblebeeUrl, ExecutionEnvironment executionEnvironment, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws Exception {
        if (!executionEnvironment.getRunnerExecutable().exists()) {
            installRunner(bumblebeeUrl, executionEnvironment, buildLogger, trustSelfSignedCerts);
        }
        downloadLicense(bumblebeeUrl, executionEnvironment, buildLogger, trustSelfSignedCerts);
        downloadProxySettings(bumblebeeUrl, executionEnvironment, buildLogger, trustSelfSignedCerts);
    }

    private static synchronized void installRunner(String bumblebeeUrl, ExecutionEnvironment executionEnvironment, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws Exception {
        buildLogger.info("Installing Bumblebee Runner on agent. This is one time activity and might take significant time");
        final File bumblebeeDir = executionEnvironment.getBumblebeeDir();

        // Directories are created only on first install, so later runs rely on them still
        // existing, which TestSetRunner needs for its temporary project file in the working
        // directory.
        FileUtils.forceMkdir(bumblebeeDir);

        FileUtils.forceMkdir(executionEnvironment.getWorkingDir());

        // The archive is saved inside the bumblebee directory and unpacked in place, which is
        // expected to produce the runner script checked for above.
        try (BumblebeeApi api = new BumblebeeApiImpl(bumblebeeUrl, 0, trustSelfSignedCerts)) {
            File testSetRunnerZip = new File(bumblebeeDir, TEST_SET_RUNNER_ZIP);
            buildLogger.info("Downloading " + TEST_SET_RUNNER_ZIP + " from bumblebee server");
            api.downloadTestSetRunner(testSetRunnerZip);
            buildLogger.info("Unzipping Bumblebee Runner archive");
            Unzipper.unzip(testSetRunnerZip, bumblebeeDir);
            buildLogger.info("Installation has finished");
        }
    }

    private static void downloadLicense(String bumblebeeUrl, ExecutionEnvironment executionEnvironment, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws Exception {
        try (BumblebeeApi api = new BumblebeeApiImpl(bumblebeeUrl, 0, trustSelfSignedCerts)) {
            buildLogger.info("Downloading license from bumblebee server");
            api.downloadLicenseFile(executionEnvironment.getLicenseFile());
            buildLogger.info("License has been installed");
        }
    }

    private static void downloadProxySettings(String bumblebeeUrl, ExecutionEnvironment executionEnvironment, BuildLogger buildLogger, final boolean trustSelfSignedCerts) throws Exception {
        final File proxySettings = executionEnvironment.getProxySettings();
        try (BumblebeeApi api = new BumblebeeApiImpl(bumblebeeUrl, 0, trustSelfSignedCerts)) {
            // An existing proxy settings file is removed first, so the download always starts from
            // an empty path.
            if (proxySettings.exists()) {
                FileUtils.forceDelete(proxySettings);
            }
            buildLogger.info("Downloading proxy settings from bumblebee server");
            api.downloadProxySettingsFile(proxySettings);
            buildLogger.info("Proxy settings file has been downloaded");
        }
    }

}
