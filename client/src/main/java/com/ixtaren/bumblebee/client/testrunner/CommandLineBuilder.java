/*
 * Builds the argument list for a test runner launch: an optional runner file path first, then
 * project, output and timeout options taken from the files and parameters fixed at construction.
 */
package com.ixtaren.bumblebee.client.testrunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommandLineBuilder {

	private final TestSetRunnerParameters parameters;
	private final File runnerBat;
	private final File reportXml;
	private final File outputDirectory;

	public CommandLineBuilder(final TestSetRunnerParameters parameters, final File runnerBat, final File reportXml,
			final File outputDirectory) {
		this.parameters = parameters;
		this.runnerBat = runnerBat;
		this.reportXml = reportXml;
		this.outputDirectory = outputDirectory;
	}

	/**
	 * When includeBatchFile is false, only the six option tokens are returned.
	 */
	public List<String> getCommandLineArguments(boolean includeBatchFile) {
		List<String> cmd = new ArrayList<String>();

		if (includeBatchFile) {
			cmd.add(runnerBat.getAbsolutePath());
		}

		cmd.add("-project");
		cmd.add(reportXml.getAbsolutePath());

		cmd.add("-output");
		cmd.add(outputDirectory.getAbsolutePath());

		cmd.add("-timeout");
		// The timeout is written in decimal form via String.valueOf.
		cmd.add(String.valueOf(parameters.getTimeOut()));

		return cmd;
	}
}
