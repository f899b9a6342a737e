/*
 * Each test gets a fresh local server and a fresh API client pointed at it, then calls one API
 * method and checks both the request the server recorded and the value parsed from the canned XML
 * answer. The client is closed before the server so that it does not outlive the server it points
 * at.
 */
package com.ixtaren.bumblebee.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtaren.bumblebee.client.TestHttpServer;
import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestSuite;
import com.ixtaren.bumblebee.results.GetTestResultsParameters;
import com.ixtaren.bumblebee.results.GetTestResultsParametersImpl;
import com.ixtaren.bumblebee.results.TestResult;
import com.ixtaren.bumblebee.results.TestSetResults;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BumblebeeApiImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHttpServer server;

    private BumblebeeApi api;

    @Before
    public void start() throws Exception {
        server = new TestHttpServer();
        // The second argument, 10, is passed as is to the provider.
        api = new DefaultBumblebeeApiProvider().provide(server.url(), 10);
    }

    @After
    public void stop() throws Exception {
        api.close();
        server.close();
    }

    @Test
    public void encryptsPassword() throws Exception {
        // The encrypted value is read from the message element of the answer.
        server.respond("/bumblebee/password", "<Response><message>ENC</message></Response>");
        assertEquals("ENC", api.getEncryptedPassword("secret"));
        // The plain password goes out as a query parameter, not in the body.
        assertEquals("password=secret", server.last().query);
    }

    @Test
    public void sendsProjectFirstThenAttachments() throws Exception {
        // The answer carries an offline flag, a message and one case export status; each must show
        // up in the Project returned by the call.
        server.respond("/bumblebee/alm", "<project offline=\"true\"><message>queued</message><suite testSet=\"S\"><case name=\"c1\" exportStatus=\"OK\"/></suite></project>");
        File shot = tmp.newFile("shot.png");
        FileUtils.writeStringToFile(shot, "PNG", StandardCharsets.UTF_8);
        Project project = new Project();
        project.setUrl("http://alm/qcbin");
        TestSuite suite = project.addNewTestSuite("suite");
        suite.setTestSet("S");
        TestCase testCase = suite.addNewTestCase("c1");
        testCase.setStatus(Status.PASSED);
        testCase.getAttachments().add(new Attachment("shot.png", "shot.png"));

        Project response = api.sendTestSuitesToAlm(project, Collections.singletonList(shot));

        String body = server.last().body;
        // The multipart body has to hold the report.xml part before the attachment part; with the
        // wrong order indexOf gives a larger index and the test fails.
        int report = body.indexOf("name=\"report.xml\"");
        assertTrue(report >= 0 && report < body.indexOf("name=\"shot.png\""));
        assertTrue(body.contains("<case name=\"c1\""));
        assertTrue(response.isOffline());
        assertEquals("queued", response.getMessage());
        assertEquals(TestCase.ExportStatus.OK, response.getTestSuites().get(0).getTestCases().get(0).getExportStatus());
    }

    @Test
    public void addsTestToSetAndFailsOnError() {
        AddTestToSetParametersImpl params = new AddTestToSetParametersImpl();
        params.setAlmUrl("http://alm/qcbin");
        params.setTestPlanPath("Subject\\t1");
        params.setTestSetPath("Root\\S");
        // No answer is set yet, so the server replies 404 and the call is expected to throw a
        // RuntimeException.
        try {
            api.addTestToSet(params);
            fail();
        } catch (RuntimeException expected) {
            // no answer set: 404
        }
        // An empty answer gives a 200 with no body, which the call must accept.
        server.respond("/bumblebee/addTestToSet", "");
        api.addTestToSet(params);
        assertEquals("POST", server.last().method);
        // getQuery returns the decoded query, so the backslashes appear as they were given.
        assertTrue(server.last().query.contains("testPlanPath=Subject\\t1&testSetPath=Root\\S"));
    }

    @Test
    public void fetchesResultsAsJunitAndAsModel() {
        GetTestResultsParameters params = GetTestResultsParametersImpl.builder(server.url()).almUrl("http://alm/qcbin")
                .testSetPath("Root\\S").testPlanPath("Subject").build();
        // The junit results are copied into the stream unchanged.
        server.respond("/bumblebee/test_results/junit", "<testsuites/>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        api.getJunitTestResults(params, out);
        assertEquals("<testsuites/>", out.toString());

        // The status words Failed and Passed in the answer must map to the Status constants, both
        // for the test and for its step.
        server.respond("/bumblebee/test_results", "<results><testSet><test><name>t1</name><lastRunStatus>Failed</lastRunStatus>"
                + "<step><name>s1</name><status>Passed</status></step></test></testSet></results>");
        TestSetResults results = api.getTestResults(params);
        // The parameters are expected in this order: test set path first, then test plan path.
        assertTrue(server.last().query.contains("testSetPath=Root\\S&testPlanPath=Subject"));
        TestResult test = results.getTestSetResults().get(0).getTestResult().get(0);
        assertEquals(Status.FAILED, test.getLastRunStatus());
        assertEquals(Status.PASSED, test.getStepResults().get(0).getStatus());
    }
}
