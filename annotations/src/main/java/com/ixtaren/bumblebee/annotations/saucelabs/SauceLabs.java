/*
 * Stops Sauce Labs jobs, marks them passed or failed, and fetches their assets for one account
 * through the Sauce Labs REST API. Every call builds a path of the form
 * /rest/v1/<user>/jobs/<session> on the trimmed base URL. Each call is sent through one shared
 * HttpRequestExecutor, and the reply is parsed by a JsonResponseHandler. Fetched assets are
 * wrapped in a SauceLabsTestMetadata, together with a job page URL built from the base URL. The
 * asset fetch retries while the service says the job is still running. Status updates can be
 * turned off with a flag, but stop and fetch always run.
 */
package com.ixtaren.bumblebee.annotations.saucelabs;

import com.ixtaren.bumblebee.annotations.config.TestToolType;
import com.ixtaren.bumblebee.annotations.util.JsonResponseHandler;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;
import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;
import com.ixtaren.bumblebee.annotations.webdriver.TestStatus;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.client.api.HttpRequestExecutor;

import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

/**
 * Errors from REST calls are logged and not thrown, so a Sauce Labs failure never fails the test
 * run.
 */
public class SauceLabs implements TestTool {

    /**
     * Used both as the charset in the Content-Type header and to encode the PUT body, so the
     * declared and actual encodings match.
     */
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * Matched as a substring of a failed fetch's exception message; a match leads to another
     * attempt instead of ending the fetch.
     */
    private static final String JOB_STILL_RUNNING_MESSAGE = "Job hasn't finished running";
    private static final Logger LOGGER = Logger.getLogger(SauceLabs.class);
    /**
     * Builds the job page URL from the trimmed base URL and the session id, e.g. base "B" and
     * session "s" give "B/jobs/s".
     */
    private static final ThreadLocalMessageFormat TEST_URL_FORMAT = new ThreadLocalMessageFormat("{0}/jobs/{1}");
    /**
     * Three attempts one second apart means at most about two seconds of waiting for a running
     * job.
     */
    private static final int FETCH_ATTEMPTS = 3;
    /**
     * Sleep before each attempt after the first; the first attempt runs at once.
     */
    private static final int FETCH_INTERVAL_MILLIS = 1000;
    /**
     * One executor serves every request of this instance and is released in close().
     */
    private final HttpRequestExecutor executor;
    private final String sauceLabsUrl;
    private final String userName;
    /**
     * When false, setTestStatus only logs and returns; stopTestSession and the asset fetch are not
     * affected.
     */
    private final boolean updateStatus;

    public SauceLabs(String sauceLabsUrl, String userName, String apiKey, boolean updateStatus) {
        // Default HTTP timeout is 120 seconds.
        this(sauceLabsUrl, userName, apiKey, updateStatus, 120);
    }

    /**
     * Only the URL and user name are checked for null; the API key, user name and timeout go to
     * the executor.
     */
    public SauceLabs(String sauceLabsUrl, String userName, String apiKey, boolean updateStatus, int timeoutSeconds) {
        if (sauceLabsUrl == null) {
            throw new IllegalArgumentException("Sauce Labs URL is not defined");
        }

        if (userName == null) {
            throw new IllegalArgumentException("Sauce Labs user name is not defined");
        }

        this.updateStatus = updateStatus;

        LOGGER.info("Initializing Sauce Labs API: base URL: " + sauceLabsUrl + ", user: " + userName);

        // Only one trailing slash is removed, so "B/" becomes "B" and the job URL is "B/jobs/s"
        // rather than "B//jobs/s".
        this.sauceLabsUrl = sauceLabsUrl.endsWith("/") ? sauceLabsUrl.substring(0, sauceLabsUrl.length() - 1) : sauceLabsUrl;
        this.userName = userName;

        executor = new HttpRequestExecutor(userName, apiKey, timeoutSeconds, false);
    }

    @Override
    public TestMetadata getTestMetaData(String sessionId) {
        LOGGER.info("Getting test data from Sauce Labs for session: " + sessionId);
        // May block through the retry sleeps in getTestAssets before returning.
        Assets assets = getTestAssets(sessionId);
        // Null when the assets could not be fetched.
        return (assets != null
                ? new SauceLabsTestMetadata(assets, TEST_URL_FORMAT.format(sauceLabsUrl, sessionId))
                : null);
    }

    @Override
    public void setTestStatus(String sessionId, TestStatus status, String reason) {
        if (!updateStatus) {
            LOGGER.info("Updating status in Sauce Labs is disabled in configuration --> skipping Sauce Labs status update");
            return;
        }

        try {
            // Produces {"passed": true} or {"passed": false}; every status other than PASSED sends
            // false.
            String body = "{\"passed\": " + (TestStatus.PASSED == status) + "}";

            LOGGER.debug("Updating Sauce Labs job: " + sessionId + ", status: " + status);

            // URIBuilder.setPath replaces any path already in the base URL, so REST calls always
            // start at the host root.
            URI uri = new URIBuilder(sauceLabsUrl).setPath("/rest/v1/" + userName + "/jobs/" + sessionId).build();
            HttpPut putRequest = new HttpPut(uri);
            // The JSON body is declared with its UTF-8 charset, and JSON is requested back.
            putRequest.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.withCharset(CHARSET).toString());
            putRequest.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
            putRequest.setEntity(new StringEntity(body, CHARSET));

            // The reply is read as a String and dropped; only whether the call throws matters, and
            // the catch below logs it.
            executor.execute(putRequest, new JsonResponseHandler<>(String.class));
        } catch (Exception ex) {
            LOGGER.error("Could not update status in SauceLabs: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void stopTestSession(String sessionId) {
        LOGGER.debug("Stopping Sauce Labs job: " + sessionId);

        try {
            // Same job path as the status update with "/stop" appended; the PUT carries headers
            // but no body.
            URI uri = new URIBuilder(sauceLabsUrl).setPath("/rest/v1/" + userName + "/jobs/" + sessionId + "/stop").build();
            HttpPut putRequest = new HttpPut(uri);
            putRequest.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.withCharset(CHARSET).toString());
            putRequest.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());

            executor.execute(putRequest, new JsonResponseHandler<>(String.class));
        } catch (Exception ex) {
            LOGGER.error("Could not stop SauceLabs job: " + ex.getMessage(), ex);
        }
    }

    @Override
    public TestToolType getType() {
        return TestToolType.SAUCELABS;
    }

    /**
     * Returns null after any error or when every attempt reports that the job is still running.
     */
    private Assets getTestAssets(String sessionId) {
        try {
            URI uri = new URIBuilder(sauceLabsUrl).setPath("/rest/v1/" + userName + "/jobs/" + sessionId + "/assets").build();

            // With FETCH_ATTEMPTS at 3, the GETs run at about 0, 1 and 2 seconds.
            for (int i = 0; i < FETCH_ATTEMPTS; ++i) {
                if (i > 0) {
                    LOGGER.info("Sauce Labs job hasn't finished yet, retrying to fetch data in " + FETCH_INTERVAL_MILLIS + " milliseconds");
                    try {
                        Thread.sleep(FETCH_INTERVAL_MILLIS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored; the RuntimeException is caught by the
                        // outer handler, so null is returned.
                        Thread.currentThread().interrupt();
                        throw new RuntimeException(e);
                    }
                }
                // A new request object is built for each attempt.
                HttpGet get = new HttpGet(uri);
                get.setHeader(HttpHeaders.ACCEPT, ContentType.APPLICATION_JSON.getMimeType());
                try {
                    // A successful parse returns at once and skips any remaining attempts.
                    return executor.execute(get, new JsonResponseHandler<>(Assets.class));
                } catch (Exception ex) {
                    String msg = ex.getMessage();
                    // Only the still-running message is retried; any other error ends the fetch at
                    // once.
                    if (msg != null && msg.contains(JOB_STILL_RUNNING_MESSAGE)) {
                        continue;
                    }
                    // Sent on to the outer catch, which logs it and returns null.
                    throw ex;
                }
            }
            // Reached only when every attempt failed with the still-running message.
            LOGGER.error("Could not fetch status from SauceLabs, job is still running");
        } catch (Exception ex) {
            LOGGER.error("Could not fetch status from SauceLabs: " + ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void close() throws Exception {
        if (executor != null) {
            executor.close();
        }
    }
}
