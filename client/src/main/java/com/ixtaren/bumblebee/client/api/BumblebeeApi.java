/*
 * Declares the client operations against the Bumblebee server: password encryption, report uploads
 * to ALM, downloads of runner, license and proxy files, Performance Center run control, test-set
 * changes and result queries. Because it extends AutoCloseable, holders should close it, for
 * example with try-with-resources, so the implementation can release its connection resources.
 */
package com.ixtaren.bumblebee.client.api;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResult;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.results.GetTestResultsParameters;
import com.ixtaren.bumblebee.results.TestSetResults;
import com.ixtaren.bumblebee.tracking.EventModel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface BumblebeeApi extends AutoCloseable {

    /**
     * Name of the test-set runner jar; like every interface field, it is implicitly public, static
     * and final.
     */
    static final String TEST_SET_RUNNER_JAR_NAME = "bumblebee-testset-runner.jar";
    static final String BUMBLEBEE_LIC_NAME = "";
    
    String getEncryptedPassword(String password) throws Exception;
    
    /**
     * In BumblebeeApiImpl the result is true only when the server reports zero errors, and this
     * form behaves as the four-argument one with null resources.
     */
    boolean sendSingleTestReport(BulkUpdateParameters updateParams, File file, BuildLogger logger) throws Exception;
    
    boolean sendSingleTestReport(BulkUpdateParameters updateParams, File file, BuildLogger logger, ReportResources reportResources) throws Exception;
    
    Project sendTestSuitesToAlm(Project projectModel, List<File> attachments) throws Exception ;
    
    void downloadTestSetRunner(File file) throws IOException;
    
    void downloadLicenseFile(File file) throws IOException;
    
    void downloadProxySettingsFile(File file) throws IOException;
    
    /**
     * The status, results, collate and analyze calls take the run id as an int alongside the same
     * connection parameters used to start the run.
     */
    Run startPcRun(PcConnectionParameters connectionParameters, StartRunParameters startRunParameters);
    
    Run getPcRunStatus(PcConnectionParameters connectionParameters, int runId);
    
    RunResults getPcRunResults(PcConnectionParameters connectionParameters, int runId);
    
    /**
     * Writes one result item into outputDir and returns the written file.
     */
    File getPcRunResultData(PcConnectionParameters connectionParameters, RunResult runResult, File outputDir) throws IOException;
    
    void collate(PcConnectionParameters connectionParameters, int runId);
    
    void analyze(PcConnectionParameters connectionParameters, int runId);
    
    void addTestToSet(AddTestToSetParameters parameters) throws RuntimeException;
    
    /**
     * Streams the JUnit-format results into outputStream; the implementation closes that stream
     * when it is done.
     */
    void getJunitTestResults(GetTestResultsParameters parameters, OutputStream outputStream);
    
    TestSetResults getTestResults(GetTestResultsParameters parameters);
    
    /**
     * The server has no tracking endpoint, so the event is only logged.
     */
    void trackAction(EventModel event);
    
}
