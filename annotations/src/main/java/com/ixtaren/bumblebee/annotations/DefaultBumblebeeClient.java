/*
 * Sends a run's test suites to the Bumblebee server in one blocking request and logs the outcome
 * for each suite and case. sendTestSuitesToAlm wraps the suites and the configured ALM connection
 * settings in a Project, opens an API through the BumblebeeApiProvider and closes it when the
 * request ends. Any failure, including a null response, reaches the caller as a RuntimeException.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiProvider;
import com.ixtaren.bumblebee.client.api.DefaultBumblebeeApiProvider;
import com.ixtaren.bumblebee.model.ExportMode;
import com.ixtaren.bumblebee.model.Mapping;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestSuite;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 *
 * Bumblebee client
 * 
 */
public class DefaultBumblebeeClient implements BumblebeeClient{
	private static final Logger LOGGER = Logger.getLogger(BumblebeeClient.class);

    private final BumblebeeApiProvider bumblebeeApiProvider;
	private final BumblebeeConfiguration configuration;
	
	public DefaultBumblebeeClient(BumblebeeConfiguration configuration) {
	    this(new DefaultBumblebeeApiProvider(), configuration);
	}

    /**
     * Package-private so another BumblebeeApiProvider can be supplied.
     */
    DefaultBumblebeeClient(BumblebeeApiProvider bumblebeeApiProvider, BumblebeeConfiguration configuration) {
        this.configuration = configuration;
        this.bumblebeeApiProvider = bumblebeeApiProvider;

        LOGGER.info("Bumblebee configuration: " + configuration);
    }
	
	/**
	 * Export test suites to ALM.
	 * Method blocks until the server responds.
	 */
	@Override
	public void sendTestSuitesToAlm(List<TestSuite> testSuites, List<File> attachments) {

		long startTime = System.currentTimeMillis();
		LOGGER.info("Exporting test data to ALM");

		Project project = createProject(testSuites);

        // The timeout is passed in seconds, so 10 minutes gives 600; try-with-resources closes the
        // API on success and on failure.
        try (BumblebeeApi api = bumblebeeApiProvider.provide(this.configuration.getBumblebeeUrl(),
                                                             (int) TimeUnit.MINUTES.toSeconds(10),
                                                             true)
        ) {
            Project result = api.sendTestSuitesToAlm(project, attachments);
			if(result == null) {
				// This exception is caught below and wrapped, so the caller sees "Could not send
				// data to ALM: Bumblebee server returned null response".
				throw new RuntimeException("Bumblebee server returned null response");
			}

			// An offline result is reported only by its message; suite and case details are logged
			// only for online results.
			if (result.isOffline()) {
				LOGGER.info(result.getMessage());
			} else {
				LOGGER.info("Exporting results:");
				for (TestSuite suite : result.getTestSuites()) {
					LOGGER.info("Test Plan: " + suite.getTestPlan() + ", Test Lab: " + suite.getTestLab() + ", Test Set: " + suite.getTestSet());
					for(TestCase testCase : suite.getTestCases()) {
						logTestCaseResult(testCase);
					}
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException("Could not send data to ALM: " + ex.getMessage(), ex);
        }

        long endTime = System.currentTimeMillis();
        // Integer division truncates, so 1999 ms is logged as 1 second; nothing is logged when the
        // send throws.
        LOGGER.info("Exporting time: " + (endTime - startTime) / 1000 + " seconds");

    }
	
    private void logTestCaseResult(TestCase testCase){
        LOGGER.info("  Test case: " + testCase.getName() + ", status: " + testCase.getExportStatus());

        List<String> warnings = testCase.getWarnings();
        if(warnings != null && warnings.size() > 0){
            LOGGER.warn("    Warnings: ");
            for(String warning : warnings){
                LOGGER.warn("      " + warning);
            }
        }

        String error = testCase.getExecutionError();
        // Both null and empty errors are skipped.
        if(!StringUtils.isEmpty(error)){
            LOGGER.error("    Error: " + error);
        }

    }

     private Project createProject(List<TestSuite> testSuites) {
        Project projectModel = new Project();

        //set ALM connection settings
        projectModel.setUrl(this.configuration.getAlmUrl());
        projectModel.setDomain(this.configuration.getAlmDomain());
        projectModel.setProject(this.configuration.getAlmProject());
        projectModel.setUser(this.configuration.getAlmUser());
        // The password is forwarded in the encrypted form held by the configuration.
        projectModel.setPassword(this.configuration.getAlmEncryptedPassword());
        projectModel.setMode(ExportMode.FULL);
        projectModel.setTestSuites(testSuites);
        // The async-update setting in the configuration becomes the offline flag of the request.
        projectModel.setOffline(this.configuration.isAsyncUpdate());
        final List<Mapping> mappings = this.configuration.getMappings();
        // Mappings are set even when null or empty; only non-empty ones are logged.
        if(mappings != null && !mappings.isEmpty()) {
            LOGGER.info("Passing mappings configuration to the server: " + mappings);
            LOGGER.info("Mapping configuration on Bumblebee Server will be ignored");
        }
        projectModel.setMappings(mappings);

        return projectModel;
     }
	 
}
