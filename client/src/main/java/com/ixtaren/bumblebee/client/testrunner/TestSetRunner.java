/*
 * Drives a single test set run inside an installed environment. It writes a temporary project XML
 * into the environment's working directory and resolves the output directory through the
 * FileProvider. It then builds the command line and delegates the actual process launch to the
 * subclass's runTestSets. The temporary XML is deleted afterwards whether the run succeeds or
 * throws.
 */
package com.ixtaren.bumblebee.client.testrunner;

import com.ixtaren.bumblebee.client.runner.ExecutionEnvironment;
import com.ixtaren.bumblebee.client.runner.FileProvider;
import com.ixtaren.bumblebee.client.runner.Runner;
import com.ixtaren.bumblebee.client.utils.BuildLogger;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public abstract class TestSetRunner implements Runner<TestSetRunnerParameters, Integer> {

    private final FileProvider outputDirectoryProvider;

    /**
     * Passed through to the command line builder to decide whether the runner script path leads
     * the argument list.
     */
    private final boolean includeBatchFileInCmd;

    public TestSetRunner(FileProvider outputDirectoryProvider, boolean includeBatchFileInCmd) {
        this.outputDirectoryProvider = outputDirectoryProvider;
        this.includeBatchFileInCmd = includeBatchFileInCmd;
    }

    public Integer run(TestSetRunnerParameters parameters, final ExecutionEnvironment environment, BuildLogger buildLogger) throws Exception {
        // The working directory must already exist, as created during installation, or this call
        // fails before anything else runs.
        File projectXml = File.createTempFile("project", ".xml", environment.getWorkingDir());
        try {
            // The output directory is resolved before the XML is written, so a path error also
            // skips XML creation. The finally block still deletes the empty temporary file.
            final File outputDirectory = outputDirectoryProvider.getFile(parameters.getOutputDirPath());
            ProjectXmlCreator.THE_INSTANCE.createXml(projectXml, parameters);
            final List<String> cmd = new TestSetCommandLineBuilder(environment.getRunnerExecutable(), projectXml, outputDirectory).getCommandLineArguments(parameters, includeBatchFileInCmd);
            return runTestSets(cmd, projectXml, outputDirectory, environment, buildLogger);
        } finally {
            // forceDelete throws if the file cannot be removed, and that exception replaces any
            // exception raised in the try block.
            FileUtils.forceDelete(projectXml);
        }
    }

    /**
     * Subclasses launch the process with the given arguments and return its result as an Integer.
     * The project XML exists only for the duration of this call.
     */
    protected abstract Integer runTestSets(List<String> commandLineArguments, File projectXml, File outputDirectory, ExecutionEnvironment environment, BuildLogger buildLogger) throws Exception;
}
