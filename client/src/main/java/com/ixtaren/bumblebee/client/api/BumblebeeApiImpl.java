/*
 * Implements the client API as HTTP calls to one server URL through a single HttpRequestExecutor
 * that each instance creates and releases in close. Every method builds a URI under /bumblebee
 * from its parameters, picks GET or POST, sets an Accept header where needed, and passes the
 * request to the executor with a response handler. The shared static handlers unmarshal XML
 * replies into model objects, while inline handlers write bodies to a file or stream. Performance
 * Center paths come from createPcURI, result files pass through resolveOutputFile before being
 * written, and bulk-update outcomes are summarised by logBulkUpdateResponse.
 */
package com.ixtaren.bumblebee.client.api;

import com.ixtaren.bumblebee.client.ReportResources;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.model.BulkUpdateResponse;
import com.ixtaren.bumblebee.model.BumblebeeResponse;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHeader;

public class BumblebeeApiImpl implements BumblebeeApi {
    
    private static final Logger LOGGER = Logger.getLogger(BumblebeeApiImpl.class.getName());
    
    /**
     * Shared by every instance; each handler unmarshals an XML reply body into the class it is
     * given.
     */
    private static final XmlObjectResponseHandler<BumblebeeResponse> BUMBLEBEE_RESPONSE_HANDLER = new XmlObjectResponseHandler<BumblebeeResponse>(false, BumblebeeResponse.class);
    private static final XmlObjectResponseHandler<BulkUpdateResponse> BULK_UPDATE_RESPONSE_HANDLER = new XmlObjectResponseHandler<BulkUpdateResponse>(false, BulkUpdateResponse.class);
    private static final XmlObjectResponseHandler<Run> PC_RUN_RESPONSE_HANDLER = new XmlObjectResponseHandler<Run>(false, Run.class);
    private static final XmlObjectResponseHandler<RunResults> PC_RUN_RESULTS_RESPONSE_HANDLER = new XmlObjectResponseHandler<RunResults>(false, RunResults.class);
    private static final XmlObjectResponseHandler<TestSetResults> TEST_SET_RESULTS_RESPONSE_HANDLER = new XmlObjectResponseHandler<>(false, TestSetResults.class);
    private static final XmlObjectResponseHandler<Project> EXTENDED_UPDATE_RESPONSE_HANDLER = new XmlObjectResponseHandler<>(false, Project.class);
    
    /**
     * Package-visible and already starting with a slash, so joining it with further segments gives
     * an absolute path.
     */
    static final String BASE_PATH = "/bumblebee";
    private static final String PC = "pc";
    private static final String RUN = "run";
    private static final String ADD_TEST_TO_SET_PATH = "addTestToSet";
    
    private final String bumblebeeUrl;
    /**
     * Owned by this instance: created in the constructor and closed in close.
     */
    private final HttpRequestExecutor executor;
    
    /**
     * timeoutSeconds and trustSelfSignedCerts are handed to the executor unchanged. bumblebeeUrl
     * is the base for every request URI, and each call replaces its path with setPath.
     */
    public BumblebeeApiImpl(String bumblebeeUrl, int timeoutSeconds, boolean trustSelfSignedCerts) {
        this.bumblebeeUrl = bumblebeeUrl;
        executor = new HttpRequestExecutor(timeoutSeconds, trustSelfSignedCerts);
    }

    /**
     * Self-signed certificates are not trusted.
     */
    public BumblebeeApiImpl(String bumblebeeUrl, int timeoutSeconds) {
        this(bumblebeeUrl, timeoutSeconds, false);
    }
    
    @Override
    public void close() throws Exception {
        if (executor != null) {
            executor.close();
        }
    }

    @Override
    public String getEncryptedPassword(String password) throws Exception {
        // The plain password goes out as a query parameter, and the encrypted form comes back as
        // the message of the XML reply.
        HttpGet request = new HttpGet(new URIBuilder(bumblebeeUrl)
                .setPath("/bumblebee/password")
                .addParameter("password", password).build());
        request.addHeader(new BasicHeader("Accept", ContentType.APPLICATION_XML.getMimeType()));
        return executor.execute(request, BUMBLEBEE_RESPONSE_HANDLER).getMessage();
    }

    @Override
    public boolean sendSingleTestReport(BulkUpdateParameters updateParams, File file, BuildLogger logger) throws Exception {
        // Null resources mean only the report part is uploaded.
        return sendSingleTestReport(updateParams, file, logger, null);
    }

    @Override
    public boolean sendSingleTestReport(BulkUpdateParameters updateParams, File file, BuildLogger logger, ReportResources reportResources) throws Exception {
        // Logs the report's absolute path before the request is built, so a failing upload can be
        // matched to its file.
        logger.info("Bumblebee: Processing: " + file.getAbsolutePath());
        HttpPost request = BulkUpdateRequestBuilder.THE_INSTANCE.buildRequest(bumblebeeUrl, updateParams, file, reportResources);
        BulkUpdateResponse response = executor.execute(request, BULK_UPDATE_RESPONSE_HANDLER);
        logBulkUpdateResponse(response, logger);
        // Success means no case failed: total 5 with 5 successes and 0 errors returns true, while
        // any nonzero error count returns false even if other cases succeeded.
        return response.getErrorCount() == 0;
    }
    
    @Override
    public Project sendTestSuitesToAlm(Project projectModel, List<File> files) throws Exception {
        // setPath drops any path already in bumblebeeUrl, so the request always targets
        // /bumblebee/alm on that host.
        HttpPost request = new HttpPost(new URIBuilder(bumblebeeUrl).setPath("/bumblebee/alm").build());
        request.setHeader("Accept", ContentType.APPLICATION_XML.withCharset(StandardCharsets.UTF_8).toString());
        String reportName = "report.xml";
        // The project model is marshalled to XML and sent as a UTF-8 part whose part name and file
        // name are both report.xml.
        MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create().addBinaryBody(reportName,
                XmlUnmarshaller.THE_INSTANCE.marshall(projectModel).getBytes(StandardCharsets.UTF_8),
                ContentType.APPLICATION_XML.withCharset(StandardCharsets.UTF_8), reportName);
        if (files != null && !files.isEmpty())        {
            for (File file : files) {
                // Attachments are named by their file names, so two files with the same name
                // become two parts with that name.
                multipartBuilder.addBinaryBody(file.getName(), file);
            }
        }
        request.setEntity(multipartBuilder.build());
        // The reply is unmarshalled into a new Project, which is returned rather than the input
        // model.
        return executor.execute(request, EXTENDED_UPDATE_RESPONSE_HANDLER);
    }
    
    @Override
    public void downloadTestSetRunner(File file) throws IOException {
        // All three downloads go through downloadFile and differ only in the server path.
        downloadFile(file, "/bumblebee/downloadrunner");
    }

    @Override
    public void downloadLicenseFile(File file) throws IOException {
        downloadFile(file, "/bumblebee/downloadlicense");
    }

    @Override
    public void downloadProxySettingsFile(File file) throws IOException {
        downloadFile(file, "/bumblebee/proxy/download");
    }
    
    @Override
    public Run startPcRun(PcConnectionParameters connectionParameters, StartRunParameters startRunParameters) {
        // Posts to /bumblebee/pc/run/start with the marshalled StartRunParameters as the XML body.
        URI requestUri = createPcURI(connectionParameters, "start");
        HttpPost post = new HttpPost(requestUri);
        post.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
        post.setEntity(new StringEntity(XmlUnmarshaller.THE_INSTANCE.marshall(startRunParameters), ContentType.APPLICATION_XML));
        return executor.execute(post, PC_RUN_RESPONSE_HANDLER);
    }
    
    @Override
    public Run getPcRunStatus(PcConnectionParameters connectionParameters, int runId) {
        // For run 42 the path is /bumblebee/pc/run/status/42, with the connection settings as
        // query parameters.
        URI requestUri = createPcURI(connectionParameters, "status", String.valueOf(runId));
        HttpGet get = new HttpGet(requestUri);
        get.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
        return executor.execute(get, PC_RUN_RESPONSE_HANDLER);
    }
    
    @Override
    public RunResults getPcRunResults(PcConnectionParameters connectionParameters, int runId) {
        // Uses the same report path as getPcRunResultData but without an item id, and unmarshals
        // the list of results as XML.
        URI requestUri = createPcURI(connectionParameters, "report", String.valueOf(runId));
        HttpGet get = new HttpGet(requestUri);
        get.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
        return executor.execute(get, PC_RUN_RESULTS_RESPONSE_HANDLER);
    }
    
    @Override
    public File getPcRunResultData(PcConnectionParameters connectionParameters, RunResult runResult, File outputDir) throws IOException {
        // For run 42 and result id 3 the path is /bumblebee/pc/run/report/42/3. Accept is a
        // wildcard because the item is saved as raw bytes rather than unmarshalled.
        URI requestUri = createPcURI(connectionParameters, "report", String.valueOf(runResult.getRunId()), String.valueOf(runResult.getId()));
        HttpGet get = new HttpGet(requestUri);
        get.addHeader("Accept", ContentType.WILDCARD.getMimeType());
        return executor.execute(get, new BaseResponseHandler<File>(false) {
			
            @Override
            protected File handleSuccessfulResponse(HttpResponse response) throws ClientProtocolException, IOException {
                final HttpEntity entity = response.getEntity();
                // A reply without a body is an error rather than an empty file.
                if (entity == null) {
                    throw new RuntimeException("Performance Center response contains no body");
                }
                // The result name is checked against outputDir before anything is written, and an
                // existing file of that name is overwritten.
                File outputFile = resolveOutputFile(outputDir, runResult.getName());
                // try-with-resources closes the entity stream whether or not the copy succeeds.
                try (InputStream stream = entity.getContent();) {
                    Files.copy(stream, outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return outputFile;
                }
            }
        });
    }

    @Override
    public void collate(PcConnectionParameters connectionParameters, int runId) {
        URI requestUri = createPcURI(connectionParameters, "collate", String.valueOf(runId));
        HttpPost post = new HttpPost(requestUri);
        post.addHeader("Accept", ContentType.WILDCARD.getMimeType());
        // Passing NOOP_HANDLER means the call yields no value to the caller.
        executor.execute(post, BaseResponseHandler.NOOP_HANDLER);
    }

    @Override
    public void analyze(PcConnectionParameters connectionParameters, int runId) {
    	URI requestUri = createPcURI(connectionParameters, "analyze", String.valueOf(runId));
    	HttpPost post = new HttpPost(requestUri);
    	post.addHeader("Accept", ContentType.WILDCARD.getMimeType());
    	// Same request shape as collate; only the action segment differs, giving
    	// /bumblebee/pc/run/analyze/<runId>.
    	executor.execute(post, BaseResponseHandler.NOOP_HANDLER);
    }
    
    @Override
    public void addTestToSet(AddTestToSetParameters parameters) throws RuntimeException {
        try {
            // setParameter replaces any existing parameter of that name; since each name is set
            // once here, the query matches what addParameter would build.
            URI requestUri = new URIBuilder(bumblebeeUrl)
                    .setPath( BASE_PATH + "/" + ADD_TEST_TO_SET_PATH )
                    .setParameter("url", parameters.getAlmUrl())
                    .setParameter("domain", parameters.getDomain())
                    .setParameter("project", parameters.getProject())
                    .setParameter("user", parameters.getAlmUserName())
                    .setParameter("encrypted_password", parameters.getEncryptedPassword())
                    .setParameter("testPlanPath", parameters.getTestPlanPath())
                    .setParameter("testSetPath", parameters.getTestSetPath())
                    .build();
            HttpPost post = new HttpPost(requestUri);
            // No Accept header is set, and the reply yields nothing to the caller.
            executor.execute(post, BaseResponseHandler.NOOP_HANDLER);
        } catch (URISyntaxException ex) {
            throw new RuntimeException("Could not create request URI: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void getJunitTestResults(GetTestResultsParameters parameters, OutputStream outputStream) {
        try {
            URI requestURI = new URIBuilder(bumblebeeUrl)
                    .setPath(BASE_PATH + "/" + "test_results" + "/" + "junit")
                    .setParameter("url", parameters.getAlmUrl())
                    .setParameter("domain", parameters.getDomain())
                    .setParameter("project", parameters.getProject())
                    .setParameter("user", parameters.getAlmUserName())
                    .setParameter("encrypted_password", parameters.getEncryptedPassword())
                    .setParameter("testSetPath", parameters.getTestSetPath())
                    .build();
            HttpGet request = new HttpGet(requestURI);
            request.setHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
            // An inline handler copies the raw body instead of unmarshalling it.
            executor.execute(request, new BaseResponseHandler<Void>(false) {
                @Override
                protected Void handleSuccessfulResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    HttpEntity entity = response.getEntity();
                    if (entity == null) {
                        throw new RuntimeException("Response does not contain body");
                    }
                    // This block closes the caller's outputStream once the copy finishes or fails,
                    // so callers must not write to it afterwards.
                    try (OutputStream out = outputStream) {
                        try (InputStream in = entity.getContent()) {
                            IOUtils.copy(in, out);
                            out.flush();
                        }
                    }
                    // The handler is typed Void, so null is the only possible result.
                    return null;
                }
            });
        } catch (URISyntaxException ex) {
            throw new RuntimeException("Could not create request URI: " + ex.getMessage(), ex);
        }
    }

    @Override
    public TestSetResults getTestResults(GetTestResultsParameters parameters) {
        try {
            // Unlike the JUnit variant, this query also carries testPlanPath, and the reply is
            // unmarshalled into TestSetResults rather than copied raw.
            URI requestURI = new URIBuilder(bumblebeeUrl)
                    .setPath(BASE_PATH + "/" + "test_results")
                    .setParameter("url", parameters.getAlmUrl())
                    .setParameter("domain", parameters.getDomain())
                    .setParameter("project", parameters.getProject())
                    .setParameter("user", parameters.getAlmUserName())
                    .setParameter("encrypted_password", parameters.getEncryptedPassword())
                    .setParameter("testSetPath", parameters.getTestSetPath())
                    .setParameter("testPlanPath", parameters.getTestPlanPath())
                    .build();
            HttpGet request = new HttpGet(requestURI);
            request.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
            return executor.execute(request, TEST_SET_RESULTS_RESPONSE_HANDLER);
        } catch (URISyntaxException ex) {
            throw new RuntimeException("Could not create request URI: " + ex.getMessage(), ex);
        }
    }
    
    /**
     * Rejects result names that leave outputDir. Both paths are made canonical, which resolves ..
     * and symbolic links, and Path.startsWith compares whole name elements, so /out2/x does not
     * count as inside /out. With outputDir /out, a.zip passes, ../a.zip resolves to /a.zip and is
     * rejected, and an empty name or . resolves to /out itself and is rejected too. A null
     * outputDir places the file relative to the working directory and uses that directory as the
     * base.
     */
    private static File resolveOutputFile(File outputDir, String name) throws IOException {
        File outputFile = new File(outputDir, name);
        Path base = (outputDir != null ? outputDir : new File("")).getCanonicalFile().toPath();
        Path target = outputFile.getCanonicalFile().toPath();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IOException("Invalid result file name: " + name);
        }
        return outputFile;
    }
    
    /**
     * Wraps URI errors as unchecked exceptions, so this method declares no checked exception.
     */
    private void downloadFile(File targetFile, String path) {
        try {
            HttpGet request = new HttpGet(new URIBuilder(bumblebeeUrl).setPath(path).build());
            // The DownloadFileResponseHandler is given targetFile and handles the reply body.
            executor.execute(request, new DownloadFileResponseHandler(targetFile));
        } catch (URISyntaxException ex) {
            throw new RuntimeException("Could not create request URI: " + ex.getMessage(), ex);
        }
    }
    
    /**
     * Builds one multi-line message and logs it in a single info call: exported case names, then
     * failed cases with their errors, then totals and details. A null or empty list drops its
     * section, and null details print as an empty string.
     */
    private void logBulkUpdateResponse(BulkUpdateResponse response, BuildLogger logger) {
        StringBuilder builder = new StringBuilder("Bumblebee update result:");
        List<String> successCasesNames = response.getSuccessCasesNames();
        List<BulkUpdateResponse.FailureEntry> failures = response.getFailures();
        if (successCasesNames != null && !successCasesNames.isEmpty()) {
            builder.append("\nExported cases:");
            for (String name : successCasesNames) {
                builder.append("\n").append(name);
            }
        }
        if (failures != null && !failures.isEmpty()) {
            builder.append("\n").append("Export failed for the following cases:");
            for (BulkUpdateResponse.FailureEntry failureEntry : failures) {
                builder.append("\n").append(failureEntry.getTestCaseName())
                        .append(", error: ").append(failureEntry.getErrorMessage());
            }
        }
        builder.append("\nTotal: ").append(response.getTotalCount())
                .append(", success: ").append(response.getSuccessCount())
                .append(", with error: ").append(response.getErrorCount());
        String details = response.getDetails();
        logger.info(builder.append("\nDetails: ").append(details != null ? details : "").toString());
    }
    
    /**
     * Joins the segments with slashes; BASE_PATH already starts with one, so status and 42 give
     * /bumblebee/pc/run/status/42. A null varargs array leaves just /bumblebee/pc/run.
     */
    private URI createPcURI(PcConnectionParameters connectionParameters, String... relativeResourcePathSegments) {
        
        // resulting path: /bumblebee/pc/run/<relative segments>
        List<String> pathSegments = new ArrayList<>();
        pathSegments.add(BASE_PATH);
        pathSegments.add(PC);
        pathSegments.add(RUN);
        if (relativeResourcePathSegments != null) {
            pathSegments.addAll(Arrays.asList(relativeResourcePathSegments));
        }
        
        try {
            StringBuilder pathBuilder = new StringBuilder();

            for (String path : pathSegments) {
                if (pathBuilder.length() > 0) {
                    pathBuilder.append("/");
                }
                pathBuilder.append(path);
            }
            // The connection password goes out as the encrypted_password query parameter, the same
            // name the ALM calls use.
            URIBuilder builder = new URIBuilder(bumblebeeUrl).setPath(pathBuilder.toString())
                    .addParameter("url", connectionParameters.getAlmUrl())
                    .addParameter("pc_url", connectionParameters.getPcUrl())
                    .addParameter("user", connectionParameters.getUser())
                    .addParameter("encrypted_password", connectionParameters.getPassword())
                    .addParameter("domain", connectionParameters.getDomain())
                    .addParameter("project", connectionParameters.getProject());
            return builder.build();
        } catch (URISyntaxException ex) {
            throw new RuntimeException("Could not create request for Performance Center: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void trackAction(EventModel event) {
        // Writes the event name, client type and parameters on one line at INFO level.
        LOGGER.info("Event: " + event.getName().getEventName() + ", client: " + event.getClientType() + ", parameters: " + event.getParameters());
    }
}
