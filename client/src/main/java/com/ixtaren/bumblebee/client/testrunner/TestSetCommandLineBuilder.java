/*
 * Builds the argument list for running test sets in testset mode. The list gives the project XML
 * path, the output directory and the timeout, optionally preceded by the runner script path. All
 * file paths are made absolute, so the result does not depend on the child process's working
 * directory.
 */
package com.ixtaren.bumblebee.client.testrunner;

import com.ixtaren.bumblebee.client.runner.CommandLineBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestSetCommandLineBuilder implements CommandLineBuilder<TestSetRunnerParameters> {

    private final File runnerBat;

    private final File reportXml;

    private final File outputDirectory;

    public TestSetCommandLineBuilder(final File runnerBat, File reportXml, final File outputDirectory) {
        this.runnerBat = runnerBat;
        this.reportXml = reportXml;
        this.outputDirectory = outputDirectory;
    }

    @Override
    public List<String> getCommandLineArguments(TestSetRunnerParameters parameters, final boolean includeBatchFile) {
        List<String> cmd = new ArrayList<>();
        if (includeBatchFile) {
            cmd.add(runnerBat.getAbsolutePath());
        }
        cmd.add("-mode");
        cmd.add("testset");
        cmd.add("-project");
        cmd.add(reportXml.getAbsolutePath());
        cmd.add("-output");
        cmd.add(outputDirectory.getAbsolutePath());
        cmd.add("-timeout");
        cmd.add(String.valueOf(parameters.getTimeOut()));

        return cmd;
    }

}
