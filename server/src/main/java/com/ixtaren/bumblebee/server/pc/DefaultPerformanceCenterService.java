/*
 * Client for the Performance Center REST API over an HttpClientWrapper session. The constructor
 * builds the client, derives three base URIs and authenticates. Each operation then builds its
 * request URI from one of those URIs, sends XML, and reads the response through XmlUnmarshaller or
 * straight into a file. close logs out and then releases the client, so an instance holds one
 * authenticated session from construction until close.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.http.impl.Function;
import com.ixtaren.alm.rest.http.impl.HttpClientWrapper;
import com.ixtaren.alm.rest.http.impl.HttpClientWrapperFactory;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.server.proxy.ModelToSettingsAdapter;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.util.CryptoHelper;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class DefaultPerformanceCenterService implements PerformanceCenterService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPerformanceCenterService.class);
	private static final String API_PATH = "/LoadTest/rest";
	/**
	 * Start, get and result requests go under runsUri with "Runs"; collate and analyze go under
	 * resourceUri with lowercase "runs".
	 */
	private static final String RUNS_PATH = "Runs";
	private static final String RUNS_WITH_LOWERCASE_R = "runs";
	private static final String RESULTS_PATH = "Results";
	/**
	 * Parses the response body as an XML Run; try-with-resources closes the body stream after
	 * parsing, even if parsing throws.
	 */
	private static final Function<HttpResponse, Run, IOException> RUN_CONSUMER = response -> {
		try (InputStream stream = response.getEntity().getContent()) {
			return (Run) XmlUnmarshaller.THE_INSTANCE.parse(stream, Run.class);
		}
	};

	private final PcConnectionParameters parameters;
	private final String baseUri;
	/**
	 * For domain D and project P this is baseUri plus "/domains/D/projects/P".
	 */
	private final String resourceUri;
	/**
	 * resourceUri plus "/Runs".
	 */
	private final String runsUri;
	private final HttpClientWrapper client;

	/**
	 * Any failure is rethrown as ClientException: building the client, decrypting the password,
	 * parsing the URLs or authenticating. So an instance exists only after authenticate() returned
	 * without an exception. A client already built when the failure happens is closed here.
	 */
	public DefaultPerformanceCenterService(PcConnectionParameters parameters, ProxySettingsHandler proxySettingsHandler, HttpClientWrapperFactory clientWrapperFactory) {
		// A local variable is used because the catch block cannot read the final field, which may
		// not be assigned yet.
		HttpClientWrapper createdClient = null;
		try {
			this.parameters = parameters;
			// The parameters carry the password encrypted; it is decrypted here only to hand it to
			// the client.
			createdClient = clientWrapperFactory.create(parameters.getUser(), new CryptoHelper().decrypt(parameters.getPassword()),
					new ModelToSettingsAdapter(proxySettingsHandler.getProxySettings()), 0);
			this.client = createdClient;
			this.baseUri = UriComponentsBuilder.fromHttpUrl(parameters.getPcUrl()).path(API_PATH).build().toUriString();
			this.resourceUri = UriComponentsBuilder.fromHttpUrl(baseUri).pathSegment("domains", parameters.getDomain(), "projects", parameters.getProject()).build().toUriString();
			this.runsUri = UriComponentsBuilder.fromHttpUrl(resourceUri).pathSegment(RUNS_PATH).build().toUriString();
			// Runs last because it needs both the client and baseUri.
			authenticate();
		} catch (Exception ex) {
			if (createdClient != null) {
				createdClient.close();
			}
			throw new ClientException("Could not initiate Performance Center service: " + ex.getMessage(), ex);
		}
	}

	@Override
	public void close() throws Exception {
		if (client == null) {
			return;
		}
		// logout catches its own exceptions, and the finally closes the client even if logout
		// fails anyway.
		try {
			logout();
		} finally {
			client.close();
		}
	}

	@Override
	public Run startTest(StartPcTestParameters parameters) {
		HttpPost post = new HttpPost(runsUri);
		// If marshalling yields an empty string, no body or XML headers are set and the POST is
		// sent without a body.
		prepareRequestWithBody(post, XmlUnmarshaller.THE_INSTANCE.marshall(parameters));
		return client.executeRequest(post, false, RUN_CONSUMER);
	}

	@Override
	public Run getRun(long runId) {
		// For runId 42 the request goes to runsUri + "/42".
		HttpGet get = new HttpGet(UriComponentsBuilder.fromHttpUrl(runsUri).pathSegment(String.valueOf(runId)).build().toUriString());
		get.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
		return client.executeRequest(get, false, RUN_CONSUMER);
	}

	@Override
	public RunResults getRunResults(long runId) {
		// For runId 42 the request goes to runsUri + "/42/Results". parse is called without a
		// target class, so the cast throws if the XML root maps to another type.
		HttpGet get = new HttpGet(UriComponentsBuilder.fromHttpUrl(runsUri).pathSegment(String.valueOf(runId), RESULTS_PATH).build().toUriString());
		get.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
		return client.executeRequest(get, false, response -> {
			try (InputStream in = response.getEntity().getContent()) {
				return (RunResults) XmlUnmarshaller.THE_INSTANCE.parse(in);
			}
		});
	}

	@Override
	public void getRunResultData(long runId, long resultId, File tempFile) {
		// For runId 42 and resultId 7 the path is runsUri + "/42/Results/7/data". The body is
		// streamed to tempFile, overwriting any existing content, and the consumer returns null
		// because nothing is parsed.
		HttpGet get = new HttpGet(UriComponentsBuilder.fromHttpUrl(runsUri).pathSegment(String.valueOf(runId), RESULTS_PATH, String.valueOf(resultId), "data").build().toUriString());
		get.addHeader("Accept", ContentType.WILDCARD.getMimeType());
		client.executeRequest(get, false, response -> {
			try (InputStream input = response.getEntity().getContent()) {
				Files.copy(input, tempFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return null;
		});
	}

	@Override
	public void collate(long runId) {
		// For runId 42 this posts to resourceUri + "/runs/42/collate".
		executeCollateOrAnalyze(UriComponentsBuilder.fromHttpUrl(resourceUri).pathSegment(RUNS_WITH_LOWERCASE_R, String.valueOf(runId), "collate").build().toUriString());
	}

	@Override
	public void analyze(long runId) {
		executeCollateOrAnalyze(UriComponentsBuilder.fromHttpUrl(resourceUri).pathSegment(RUNS_WITH_LOWERCASE_R, String.valueOf(runId), "analyze").build().toUriString());
	}

	private void executeCollateOrAnalyze(String uri) {
		HttpPost post = new HttpPost(uri);
		post.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
		// Sends an empty body that is still typed as UTF-8 XML.
		post.setEntity(new StringEntity("", ContentType.create(ContentType.APPLICATION_XML.getMimeType(), StandardCharsets.UTF_8)));
		client.executeRequest(post, false, response -> {
			// Nothing is read from the response; consuming the entity drains and closes its
			// stream.
			EntityUtils.consume(response.getEntity());
			return null;
		});
	}

	private void prepareRequestWithBody(HttpEntityEnclosingRequest request, String body) {
		// Both null and "" count as empty, and the request is then left unchanged.
		if (StringUtils.isEmpty(body)) {
			return;
		}
		request.addHeader("Content-Type", ContentType.APPLICATION_XML.getMimeType());
		request.addHeader("Accept", ContentType.APPLICATION_XML.getMimeType());
		request.setEntity(new StringEntity(body, ContentType.create(ContentType.APPLICATION_XML.getMimeType(), StandardCharsets.UTF_8)));
	}

	private void authenticate() {
		LOGGER.debug("Connecting to Performance Center: URL: {},  User: {}, Domain: {}, Project: {}", parameters.getPcUrl(), parameters.getUser(), parameters.getDomain(),
				parameters.getProject());
		// GET baseUri + "/authentication-point/authenticate" with the credentials held by the
		// client. Any failure propagates to the constructor, which wraps it. The debug line logs
		// the user but not the password.
		HttpGet getRequest = new HttpGet(UriComponentsBuilder.fromHttpUrl(baseUri).pathSegment("authentication-point", "authenticate").build().toUriString());
		getRequest.addHeader("Accept", ContentType.WILDCARD.getMimeType());
		client.executeRequest(getRequest, false);
		LOGGER.debug("Authentication has finished");
	}

	private void logout() {
		LOGGER.debug("Disconnecting from PC: {}", parameters.getPcUrl());
		// Failures are only logged as a warning, so close can still go on to close the client.
		try {
			HttpGet getRequest = new HttpGet(UriComponentsBuilder.fromHttpUrl(baseUri).pathSegment("authentication-point", "logout").build().toUriString());
			getRequest.addHeader("Accept", ContentType.WILDCARD.getMimeType());
			client.executeRequest(getRequest, false);
			LOGGER.debug("PC session has been disconnected");
		} catch (Exception ex) {
			LOGGER.warn("Could not execute logout request: " + ex.getMessage(), ex);
		}
	}

}
