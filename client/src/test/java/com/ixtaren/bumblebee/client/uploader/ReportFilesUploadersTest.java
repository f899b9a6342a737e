/*
 * The server answers the bulk-update path with OK by default, and a test may override it. upload
 * fills one fixed set of parameters, picks the uploader for the given format and runs it against
 * the temporary folder as the workspace, then returns the recorded body. file writes a file under
 * that folder. The tests then look for multipart part names such as reportfile and screenShot_N,
 * which are numbered from 0 in the order the files are found.
 */
package com.ixtaren.bumblebee.client.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtaren.bumblebee.client.RecordingLogger;
import com.ixtaren.bumblebee.client.TestHttpServer;
import com.ixtaren.bumblebee.client.api.BulkUpdateParametersImpl;
import com.ixtaren.bumblebee.client.api.DefaultBumblebeeApiProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each uploader posts the report and the files it names to /bumblebee/updateqcbulk.
 */
public class ReportFilesUploadersTest {

    /**
     * One success and no errors, the answer a plain upload accepts.
     */
    private static final String OK = "<Response><successCount>1</successCount><errorCount>0</errorCount></Response>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHttpServer server;

    @Before
    public void startServer() throws IOException {
        server = new TestHttpServer().respond("/bumblebee/updateqcbulk", OK);
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void defaultUploaderSendsReportAndParameters() throws Exception {
        File report = file("TEST-x.xml", "<testsuite/>");
        String body = upload("junit", report);
        TestHttpServer.Request request = server.last();
        assertEquals("POST", request.method);
        // The custom property release=R1 is expected to appear as its own query parameter, next to
        // the ALM url, test set, format and encrypted password.
        assertTrue(request.query, request.query.contains("url=http://alm/qcbin") && request.query.contains("testset=Set1")
                && request.query.contains("format=junit") && request.query.contains("encrypted_password=enc") && request.query.contains("release=R1"));
        assertTrue(body.contains("name=\"reportfile\"; filename=\"TEST-x.xml\""));
        // A junit report names no extra files, so no screenshot parts are sent.
        assertFalse(body.contains("screenShot_0"));
    }

    @Test
    public void failedCasesFailTheUpload() throws Exception {
        // An answer with an error count and a failed case must make the upload throw.
        server.respond("/bumblebee/updateqcbulk", "<Response><errorCount>1</errorCount><failedCase><testcase>t</testcase><error>boom</error></failedCase></Response>");
        try {
            upload("junit", file("TEST-x.xml", "<testsuite/>"));
            fail();
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("Could not upload results"));
        }
    }

    @Test
    public void serenitySendsScreenshotsOfNestedSteps() throws Exception {
        file("s1.png", "1");
        file("s2.png", "2");
        File report = file("outcome.json", "{\"title\":\"t\",\"result\":\"SUCCESS\",\"testSteps\":[{\"description\":\"d\",\"screenshots\":[{\"screenshot\":\"s1.png\"}],"
                + "\"children\":[{\"description\":\"c\",\"screenshots\":[{\"screenshot\":\"s2.png\"},{\"screenshot\":\"missing.png\"}]}]}]}");
        String body = upload("serenity", report);
        assertTrue(body.contains("name=\"screenShot_0\"; filename=\"s1.png\""));
        assertTrue(body.contains("name=\"screenShot_1\"; filename=\"s2.png\""));
        assertFalse(body.contains("screenShot_2"));
    }

    @Test
    public void allureSendsAttachmentsOfStagesAndSteps() throws Exception {
        // The attachment files sit in data/attachments while the case file is in data/test-cases;
        // the test-stage attachment is expected before the step attachment.
        file("data/attachments/log.txt", "log");
        file("data/attachments/shot.png", "png");
        File report = file("data/test-cases/c1.json", "{\"uid\":\"c1\",\"name\":\"t\",\"status\":\"passed\",\"testStage\":{\"attachments\":[{\"name\":\"l\",\"source\":\"log.txt\"}],"
                + "\"steps\":[{\"name\":\"s\",\"attachments\":[{\"name\":\"p\",\"source\":\"shot.png\"}]}]}}");
        String body = upload("allure", report);
        assertTrue(body.contains("name=\"screenShot_0\"; filename=\"log.txt\""));
        assertTrue(body.contains("name=\"screenShot_1\"; filename=\"shot.png\""));
    }

    @Test
    public void uftSendsStepImagesAndSnapshots() throws Exception {
        file("uft/img1.png", "1");
        file("uft/snap.png", "2");
        // The step image and the snapshot reference are both named relative to the folder holding
        // Results.xml.
        File report = file("uft/Results.xml", "<Results><Step><StepCustomImagePath>img1.png</StepCustomImagePath></Step><Snapshot reference=\"snap.png\"/></Results>");
        String body = upload("UFT", report);
        assertTrue(body.contains("name=\"screenShot_0\"; filename=\"img1.png\""));
        assertTrue(body.contains("name=\"screenShot_1\"; filename=\"snap.png\""));
    }

    @Test
    public void jasmineSendsSpecScreenshots() throws Exception {
        file("shots/a.png", "a");
        // The report begins with a script prefix before the JSON; JasmineJsonParser skips every
        // byte up to the first '{'. The spec names A.png while the file on disk is a.png, and the
        // part is expected to carry a.png. The empty screenShots list adds nothing.
        File report = file("report.js", "var report = {\"screenshotPath\":\"./shots\",\"suites\":[{\"specs\":[{\"screenShots\":[\"A.png\"]},{\"screenShots\":[]}]}]}");
        String body = upload("jasmine", report);
        assertTrue(body.contains("name=\"screenShot_0\"; filename=\"a.png\""));
        assertTrue(server.last().query.contains("format=jasmine"));
    }

    @Test
    public void jasmineWithoutScreenshotDirectorySendsReport() throws Exception {
        // No shots folder exists here; the upload must still send the report and simply leave out
        // screenshot parts.
        File report = file("report.js", "var report = {\"screenshotPath\":\"./shots\",\"suites\":[{\"specs\":[{\"screenShots\":[\"a.png\"]}]}]}");
        String body = upload("jasmine", report);
        assertTrue(body.contains("name=\"reportfile\"; filename=\"report.js\""));
        assertFalse(body.contains("screenShot_0"));
    }

    private String upload(String format, File report) throws Exception {
        BulkUpdateParametersImpl params = new BulkUpdateParametersImpl();
        params.setBumbleBeeUrl(server.url());
        params.setAlmUrl("http://alm/qcbin");
        params.setDomain("D");
        params.setProject("P");
        params.setAlmUserName("u");
        params.setEncryptedPassword("enc");
        params.setTestPlanDirectory("Subject\\plan");
        params.setTestLabDirectory("Root\\lab");
        params.setTestSet("Set1");
        params.setFormat(format);
        params.setCustomProperties("release=R1");
        // The timeout is set to 1.
        params.setTimeOut(1);
        // The temporary folder's absolute path is passed as the last argument, the workspace
        // against which report-relative files are found.
        ReportFilesUploaderFactory.getReportFilesUploader(format).sendReportFiles(new DefaultBumblebeeApiProvider(), params, new RecordingLogger(),
                Collections.singletonList(report), tmp.getRoot().getAbsolutePath());
        // The body is the ISO_8859_1 text TestHttpServer recorded, so part headers can be matched
        // as plain strings.
        return server.last().body;
    }

    private File file(String path, String content) throws IOException {
        // FileUtils.writeStringToFile creates missing parent folders, so nested paths such as
        // data/attachments/log.txt work directly.
        File file = new File(tmp.getRoot(), path);
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        return file;
    }
}
