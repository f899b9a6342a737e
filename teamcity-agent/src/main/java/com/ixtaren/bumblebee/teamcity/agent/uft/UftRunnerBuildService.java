/*
 * Runs a UFT test batch as a TeamCity command-line build step and reports it as a tracking event.
 * afterInitialized validates global parameters and picks a random report file, which
 * makeProgramCommandLine needs to be already set. makeProgramCommandLine merges runner and config
 * parameters, points the UFT runner at that report file and builds the command line. Before the
 * process starts, TeamCity is told to import JUnit results from the Bumblebee temp directory.
 * After it finishes, the report file's content is read as the test count and the file is deleted;
 * createTrackingEvent then sends that count with the exit code and duration.
 */
package com.ixtaren.bumblebee.teamcity.agent.uft;

import com.ixtaren.bumblebee.client.runner.ExecutionEnvironment;
import com.ixtaren.bumblebee.client.runner.FileProvider;
import com.ixtaren.bumblebee.client.runner.TestPathFileProvider;
import com.ixtaren.bumblebee.client.tracking.Event;
import com.ixtaren.bumblebee.client.tracking.RunUftTestEvent;
import com.ixtaren.bumblebee.client.uftrunner.UftCommandLineBuilder;
import com.ixtaren.bumblebee.client.uftrunner.UftRunnerParameters;
import com.ixtaren.bumblebee.teamcity.agent.AbstractBuildService;
import com.ixtaren.bumblebee.tracking.ClientType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.runner.ProgramCommandLine;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.math.NumberUtils;

public class UftRunnerBuildService extends AbstractBuildService {

    private File reportFile;
    /**
     * Stays 0 if no report file exists after the process, and becomes -1 if reading the file
     * fails.
     */
    private int numberOfTests;

    @Override
    public ProgramCommandLine makeProgramCommandLine() throws RunBuildException {
        final Map<String, String> tcParams = new HashMap<>(getRunnerParameters());
        // Config parameters are added after runner parameters, so for a duplicate key the config
        // value wins.
        tcParams.putAll(getConfigParameters());
        final UftRunnerParameters uftRunnerParameters = UftRunnerParametersFactory.THE_INSTANCE.create(tcParams);
        uftRunnerParameters.setReportFileName(reportFile.getAbsolutePath());
        try {
            // This provider ignores the requested file name and returns the Bumblebee temp
            // directory for every request. Test paths are resolved against the checkout directory.
            final UftCommandLineBuilder builder = new UftCommandLineBuilder(uftRunnerParameters, new FileProvider() {
                @Override
                public File getFile(final String fileName) throws IOException {
                    return getBumblebeeTempDir();
                }
            }, new TestPathFileProvider(getCheckoutDirectory()));
            return new UftCommandLine(builder, getExecutionEnvironment(), getEnvironmentVariables());
        } catch (Exception ex) {
            throw new RunBuildException("Error during the build: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void afterInitialized() throws RunBuildException {
        UftGlobalParametersValidator.THE_INSTANCE.validate(getConfigParameters());
        super.afterInitialized();
        // The report file name is a random UUID inside the working directory, so separate runs get
        // distinct paths. Only the path is chosen here; no file is created.
        reportFile = new File(getExecutionEnvironment().getWorkingDir(), UUID.randomUUID().toString());
    }

    @Override
    public void beforeProcessStarted() throws RunBuildException {
        super.beforeProcessStarted();
        // This TeamCity service message makes the server import JUnit XML reports found in the
        // temp directory as test results.
        getLogger().message("##teamcity[importData type='junit' path='" + getBumblebeeTempDir().getAbsolutePath() + "']");
    }


    @Override
    public void afterProcessFinished() throws RunBuildException {
        super.afterProcessFinished();
        // The report file may be absent after the run. If forceDelete fails, the error is rethrown
        // as RunBuildException.
        if (reportFile != null && reportFile.exists()) {
            numberOfTests = getNumberOfTests();
            try {
                FileUtils.forceDelete(reportFile);
            } catch (IOException e) {
                throw new RunBuildException(e);
            }
        }
    }

    @Override
    protected Event createTrackingEvent() throws Exception {
        return new RunUftTestEvent(ClientType.TEAMCITY, numberOfTests, getExitCode(), getBuildDuration());
    }

    private int getNumberOfTests() {
        try {
            // NumberUtils.toInt returns 0 for content that does not parse as an int, including
            // content with surrounding whitespace such as a trailing newline. A read error returns
            // -1 instead.
            return NumberUtils.toInt(new String(Files.readAllBytes(reportFile.toPath())));
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Adapts the builder, the execution environment and the environment variables to TeamCity's
     * ProgramCommandLine. The arguments are recomputed by the builder on each getArguments call.
     */
    static class UftCommandLine implements ProgramCommandLine {

        private final UftCommandLineBuilder cmdBuilder;
        private final ExecutionEnvironment execEnvironment;
        private final Map<String, String> environmentVars;

        public UftCommandLine(final UftCommandLineBuilder cmdBuilder, final ExecutionEnvironment execEnvironment,
                              final Map<String, String> environmentVars) {
            this.cmdBuilder = cmdBuilder;
            this.execEnvironment = execEnvironment;
            this.environmentVars = environmentVars;
        }

        @Override
        public String getExecutablePath() throws RunBuildException {
            return execEnvironment.getRunnerExecutable().getAbsolutePath();
        }

        @Override
        public String getWorkingDirectory() throws RunBuildException {
            return execEnvironment.getWorkingDir().getAbsolutePath();
        }

        @Override
        public List<String> getArguments() throws RunBuildException {
            return cmdBuilder.getCommandLineArguments(execEnvironment, false);
        }

        @Override
        public Map<String, String> getEnvironment() throws RunBuildException {
            return environmentVars;
        }
    }
}
