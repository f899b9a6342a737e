/*
 * Talks to the BrowserStack REST API for one account: it reads a session's public, video and log
 * URLs, and reports a pass or fail result for that session. Both calls go through one shared
 * HttpRequestExecutor built with the account credentials and target the same per-session JSON
 * endpoint. Failures in either call are logged and swallowed, so callers get null metadata or a
 * skipped update instead of an exception. close releases the executor once the object is no longer
 * needed.
 */
package com.ixtaren.bumblebee.annotations.browserstack;

import com.ixtaren.bumblebee.annotations.StringUtils;
import com.ixtaren.bumblebee.annotations.config.TestToolType;
import com.ixtaren.bumblebee.annotations.util.JsonResponseHandler;
import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;
import com.ixtaren.bumblebee.annotations.webdriver.TestStatus;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.client.api.HttpRequestExecutor;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

public class BrowserStack implements TestTool {

    private static final Logger LOGGER = Logger.getLogger(BrowserStack.class);

    private final String browserStackUrl;
    private final HttpRequestExecutor executor;
    /**
     * When false, setTestStatus returns before any request is built.
     */
    private final boolean updateStatus;
    
    /**
     * Delegates with a default timeout of 120 seconds.
     */
    public BrowserStack(final String browserStackUrl, final String userName, final String apiKey, final boolean updateStatus) {
        this(browserStackUrl, userName, apiKey, updateStatus, 120);
    }
    
    public BrowserStack(final String browserStackUrl, final String userName, final String apiKey, final boolean updateStatus, final int timeoutSeconds) {
        if (browserStackUrl == null) {
            throw new IllegalArgumentException("BrowserStack URL is not defined");
        }
        if (userName == null) {
            throw new IllegalArgumentException("BrowserStack user name is not defined");
        }
        this.updateStatus = updateStatus;
        // Drops one trailing slash from the base URL before it is stored.
        this.browserStackUrl = browserStackUrl.endsWith("/") ? browserStackUrl.substring(0, browserStackUrl.length() - 1) : browserStackUrl;
        LOGGER.info("Initializing BrowserStack API: base URL: " + this.browserStackUrl + ", user: " + userName);
        executor = new HttpRequestExecutor(userName, apiKey, timeoutSeconds, false);
    }
    
    @Override
    public TestToolType getType() {
        return TestToolType.BROWSERSTACK;
    }

    @Override
    public TestMetadata getTestMetaData(String sessionId) {
        LOGGER.info("Getting test data from BrowserStack for session: " + sessionId);
        try {
            final URI uri = createSessionEndpointURI(sessionId);
            final HttpGet getRequest = new HttpGet(uri);
            getRequest.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
            final AutomationSession automationSession = executor.execute(getRequest, new JsonResponseHandler<>(AutomationSession.class));
            return automationSession != null ? new BrowserStackTestMetadata(automationSession.getSessionContents()) : null;
        } catch (final Exception ex) {
            LOGGER.error("Could not get test data from BrowserStack: " + ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    public void setTestStatus(String sessionId, final TestStatus status, String reason) {
        if (!updateStatus) {
            LOGGER.info("Updating status in BrowserStack is disabled in configuration --> skipping BrowserStack status update");
            return;
        }
        try {
            // Only TestStatus.PASSED maps to "passed"; every other value, null included, is
            // reported as "failed".
            final Status browserStackStatus = new Status(TestStatus.PASSED == status ? "passed" : "failed"); 
            String shortReason = reason;
            if (!StringUtils.isEmpty(reason)) {
                // StringTokenizer treats each character of the line separator as a delimiter, so
                // only the text before the first line break is sent: "expected 1 but was 2\n\tat
                // Foo" becomes "expected 1 but was 2". A reason made only of separator characters
                // has no token and is kept whole; a null or empty reason leaves the status without
                // one.
                final StringTokenizer tokenizer = new StringTokenizer(reason, System.lineSeparator());
                if (tokenizer.hasMoreTokens()) {
                    shortReason = tokenizer.nextToken();
                }
                browserStackStatus.setReason(shortReason);
            }
            LOGGER.debug("Updating BrowserStack job: " + sessionId + ", status: " + status + ", reason: " + shortReason);
            final String json = JsonResponseHandler.GSON.toJson(browserStackStatus);
            final HttpPut putRequest = new HttpPut(createSessionEndpointURI(sessionId));
            putRequest.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8).toString());
            putRequest.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
            putRequest.setEntity(new StringEntity(json, StandardCharsets.UTF_8));
            // The reply is read as a String and discarded; only an exception marks the update as
            // failed, and it is logged.
            executor.execute(putRequest, new JsonResponseHandler<>(String.class));
        } catch (final Exception ex) {
            LOGGER.error("Could not set test status to BrowserStack: " + ex.getMessage(), ex);
        }        
    }

    @Override
    public void stopTestSession(String sessionId) {
        // Do nothing by default
    }
    
    @Override
    public void close() throws Exception {
        // Closes the executor shared by both API calls.
        if (executor != null) {
            executor.close();
        }
    }
    
    /**
     * URIBuilder.setPath replaces any path in the base URL, so session abc maps to
     * /automate/sessions/abc.json on the base URL's scheme, host and port.
     */
    private URI createSessionEndpointURI(final String sessionId) throws URISyntaxException {
        return new URIBuilder(browserStackUrl).setPath("/automate/sessions/" + sessionId + ".json").build();
    }

}
