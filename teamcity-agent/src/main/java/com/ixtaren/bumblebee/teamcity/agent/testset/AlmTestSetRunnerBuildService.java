/*
 * Runs an ALM test set by launching the Bumblebee command-line runner as an external process.
 * afterInitialized validates the merged parameters and writes a temporary project XML into the
 * working directory. makeProgramCommandLine points the runner at that file, at an output folder
 * under the build temp directory and at the runner timeout. beforeProcessStarted tells TeamCity to
 * import JUnit results from that folder. afterProcessFinished counts the test cases in the project
 * XML for the tracking event and then deletes the file, so the count has to come first.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.ixtaren.bumblebee.client.runner.ExecutionEnvironment;
import com.ixtaren.bumblebee.client.tracking.Event;
import com.ixtaren.bumblebee.client.tracking.RunTestSetEvent;
import com.ixtaren.bumblebee.client.utils.DomHelper;
import com.ixtaren.bumblebee.teamcity.agent.AbstractBuildService;
import com.ixtaren.bumblebee.teamcity.agent.AlmGlobalParametersValidator;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.ixtaren.bumblebee.tracking.ClientType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.buildServer.RunBuildException;
import jetbrains.buildServer.agent.BuildProgressLogger;
import jetbrains.buildServer.agent.runner.ProgramCommandLine;

import org.apache.commons.io.FileUtils;

/**
 * Alm runner build service that is used generate temporary XML project and run it with bumblebee command line tool.
 */
public class AlmTestSetRunnerBuildService extends AbstractBuildService {

    /**
     * Created in afterInitialized, read by getArguments, and deleted in afterProcessFinished.
     */
    private File tempXmlFile;
    private BuildProgressLogger buildLogger;
    /**
     * Number of testCase nodes in the project XML, or -1 if the file could not be parsed. It stays
     * 0 until afterProcessFinished runs.
     */
    private int testsRun;

    @Override
    public void afterInitialized() throws RunBuildException {
        super.afterInitialized();
        buildLogger = getLogger();
        try {
            // Runner parameters are added last, so they override config values with the same key.
            Map<String, String> allParams = new HashMap<>();
            allParams.putAll(getConfigParameters());
            allParams.putAll(getRunnerParameters());
            AlmGlobalParametersValidator.THE_INSTANCE.validate(allParams);
            // createTempFile gives each run a unique "bumblebee*.xml" name inside the working
            // directory.
            tempXmlFile = File.createTempFile("bumblebee", ".xml", getExecutionEnvironment().getWorkingDir());
            ProjectXmlCreator.createXml(tempXmlFile, allParams);
        } catch (IOException ex) {
            // IOException from creating or writing the project file ends the step as a
            // RunBuildException.
            throw new RunBuildException(ex);
        }

    }

    @Override
    public void beforeProcessStarted() throws RunBuildException {
        super.beforeProcessStarted();
        // The importData message is sent before the process starts. Its path must match the
        // "-output" folder built in getArguments, since both derive from the build temp directory
        // plus "bumblebee".
        buildLogger.message("##teamcity[importData type='junit' path='" + new File(getBuildTempDirectory(), "bumblebee").getAbsolutePath() + "']");
    }

    @Override
    public void afterProcessFinished() throws RunBuildException {
        super.afterProcessFinished();
        // tempXmlFile is null when afterInitialized threw before creating it.
        if (tempXmlFile != null && tempXmlFile.exists()) {
            // The count must be read before forceDelete removes the file.
            testsRun = getNumberOfTests(tempXmlFile);
            try {
                FileUtils.forceDelete(tempXmlFile);
            } catch (IOException e) {
                throw new RunBuildException(e);
            }
        }
    }

    @Override
    public ProgramCommandLine makeProgramCommandLine() throws RunBuildException {
        final ExecutionEnvironment environment = getExecutionEnvironment();
        return new ProgramCommandLine() {

            @Override
            public String getWorkingDirectory() throws RunBuildException {
                return environment.getWorkingDir().getAbsolutePath();
            }

            @Override
            public String getExecutablePath() throws RunBuildException {
                return environment.getRunnerExecutable().getAbsolutePath();
            }

            @Override
            public Map<String, String> getEnvironment() throws RunBuildException {
                return getBuildParameters().getEnvironmentVariables();
            }

            @Override
            public List<String> getArguments() throws RunBuildException {
                // The arguments are the project file, the output folder, and the runner timeout
                // string taken as-is from the runner parameters.
                return Arrays.asList("-project", tempXmlFile.getAbsolutePath(), "-output",
                        new File(getBuildTempDirectory(), "bumblebee").getAbsolutePath(), "-timeout",
                        getRunnerParameters().get(BumblebeeConstants.PROPERTY_RUNNER_TIMEOUT));
            }
        };
    }

    @Override
    protected Event createTrackingEvent() throws Exception {
        // The event combines the test count (0 if unset, -1 on a parse error) with the process
        // exit code and the build duration.
        return new RunTestSetEvent(ClientType.TEAMCITY, testsRun, getExitCode(), getBuildDuration());
    }

    private int getNumberOfTests(File xmlFile) {
        try {
            DomHelper dom = new DomHelper(xmlFile);
            // The XPath counts testCase elements at any depth in the generated project XML.
            return dom.selectNodeList("//testCase").getLength();
        } catch (Exception ex) {
            // A parse failure is only logged. The -1 return marks the count as unknown in the
            // tracking event.
            getLogger().message("Could not send event: " + ex.getMessage());
        }
        return -1;
    }
}
