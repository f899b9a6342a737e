package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.bumblebee.model.BumblebeeResponse;
import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.results.TestSetResults;
import com.ixtaren.bumblebee.server.dto.GetTestResultsParameters;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.result.TestResultsService;
import com.ixtaren.bumblebee.server.security.LicenseProvider;
import com.ixtaren.bumblebee.server.testset.AddTestToSetHandler;
import com.ixtaren.bumblebee.server.testset.AddTestToSetParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuites;
import com.ixtaren.bumblebee.server.util.CryptoHelper;
import com.ixtaren.bumblebee.server.util.FolderLocations;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.SwaggerDefinition;
import io.swagger.annotations.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints for password encryption, file downloads, adding tests to sets, test results and the
 * version string.
 */
@RestController
@RequestMapping(path = "")
@Api(tags = "BumblebeeController")
@SwaggerDefinition(tags = {@Tag(name = "BumblebeeController", description = "Default Bumblebee controller.")})
public class BumblebeeController {

	/** The license provider. */
	@Autowired
	private LicenseProvider licenseProvider;

	/** The add test to set handler. */
	@Autowired
	private AddTestToSetHandler addTestToSetHandler;

	/** The test results service. */
	@Autowired
	private TestResultsService testResultsService;

	/** The build properties. */
	@Autowired
	private BuildProperties buildProperties;

	/**
	 * Returns encrypted password.
	 *
	 * @param password
	 *            the password
	 * @return the response entity
	 */
	@GetMapping(value = "/password", produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
	public BumblebeeResponse encryptPassword(@RequestParam String password) {
		// The encrypted form goes back in the message field. A new CryptoHelper is created on each
		// call.
		BumblebeeResponse response = new BumblebeeResponse();
		response.setMessage(new CryptoHelper().encrypt(password));
		return response;
	}

	/**
	 * Returns TestSet runner file.
	 *
	 * @return the response entity
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	@GetMapping(value = "/downloadrunner", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<?> getTestSetRunnerZip() throws FileNotFoundException {
		// Fixed file name inside the runner folder; if it is absent, FileNotFoundException is
		// thrown.
		return createFileResponse(new File(FolderLocations.getTestsetRunnerFolder(), "TestSetRunner.zip"));
	}

	/**
	 * Returns license file.
	 *
	 * @return the response entity
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	@GetMapping(value = "/downloadlicense", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<Resource> getLicenseFile() throws FileNotFoundException {
		// Serves whatever file the license search returns.
		return createFileResponse(licenseProvider.searchLicense().getLicenseFile());
	}

	/**
	 * Returns proxy file.
	 *
	 * @return the response entity
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	@GetMapping(value = "/proxy/download", produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
	public ResponseEntity<?> downloadProxySettings() throws FileNotFoundException {
		// Serves the settings file of the proxy singleton.
		return createFileResponse(ProxySettingsFile.getInstance().getSettingsFile());
	}

	/**
	 * Adds a test from TestPlan to a TestSet.
	 *
	 * @param allParameters
	 *            request
	 * @return response
	 * @throws Exception
	 *             the exception
	 */
	@PostMapping(path = "addTestToSet", produces = MediaType.APPLICATION_XML_VALUE)
	public ResponseEntity<Void> addTestToSet(@RequestParam MultiValueMap<String, String> allParameters)
			throws Exception {
		// Test plan and test set paths come from the parsed parameters, and the last argument is
		// passed as null.
		AddTestToSetParameters params = new AddTestToSetParameters(allParameters);
		addTestToSetHandler.add(params, params.getTestPlanPath(), params.getTestSetPath(), null);
		// Success gives 200 with no body. Failures leave as exceptions from the handler.
		return ResponseEntity.ok().build();
	}

	/**
	 * Returns test results as Junit.
	 *
	 * @param allParameters
	 *            request parameters
	 * @return the response entity
	 * @throws Exception
	 *             the exception
	 */
	@GetMapping(path = "test_results/junit", produces = MediaType.APPLICATION_XML_VALUE)
	public ResponseEntity<TestSuites> getTestResultsAsJunit(@RequestParam MultiValueMap<String, String> allParameters)
			throws Exception {
		GetTestResultsParameters params = new GetTestResultsParameters(allParameters);
		// Here testSetPath is required; null or empty is rejected. getTestResults does not make
		// this check.
		if (StringUtils.isEmpty(params.getTestSetPath())) {
			throw new BumblebeeException("testSetPath parameter must be provided");
		}
		// Results from the service are wrapped in one TestSuites root for the JUnit XML output.
		TestSuites suites = new TestSuites();
		suites.setTestSuites(testResultsService.getResults(params));
		return ResponseEntity.ok(suites);
	}

	/**
	 * Returns test results.
	 *
	 * @param allParameters
	 *            request parameters
	 * @return the response entity
	 * @throws Exception
	 *             the exception
	 */
	@GetMapping(path = "test_results", produces = { MediaType.APPLICATION_XML_VALUE, MediaType.APPLICATION_JSON_VALUE })
	public ResponseEntity<TestSetResults> getTestResults(@RequestParam MultiValueMap<String, String> allParameters)
			throws Exception {
		GetTestResultsParameters params = new GetTestResultsParameters(allParameters);
		// Takes the extended results without the testSetPath check.
		List<TestSetResult> results = testResultsService.getResultsEx(params);
		return ResponseEntity.ok(new TestSetResults(results));
	}

	/**
	 * Returns the version.
	 *
	 * @return the version
	 */
	@GetMapping(path = "/version", produces = MediaType.TEXT_PLAIN_VALUE)
	@ApiOperation("Get version string")
	public String getVersion() {
		return buildProperties.getVersion();
	}

	/**
	 * Creates response for a file.
	 *
	 * @param file
	 *            the file
	 * @return the response entity
	 * @throws FileNotFoundException
	 *             the file not found exception
	 */
	public static ResponseEntity<Resource> createFileResponse(File file) throws FileNotFoundException {
		// The attachment header tells clients to save under the file's own name. The stream is
		// opened here, so a missing file throws FileNotFoundException before any response is
		// built.
		return ResponseEntity.ok().header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=" + file.getName())
				.body(new InputStreamResource(new FileInputStream(file)));
	}

}
