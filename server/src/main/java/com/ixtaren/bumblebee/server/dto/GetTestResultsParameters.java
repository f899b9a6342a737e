/*
 * Adds test set and test plan paths to the shared parameters. They are removed from the leftover
 * map after the base keys.
 */
package com.ixtaren.bumblebee.server.dto;

import org.springframework.util.MultiValueMap;

public class GetTestResultsParameters extends BaseParameters {
	private final String testSetPath;
	
	private final String testPlanPath;

	public GetTestResultsParameters(MultiValueMap<String, String> allParams) {
		super(allParams);
		
		// Passed in camel case but matched as lower case, so testplanpath matches.
		this.testPlanPath = getFirstAndRemove("testPlanPath");
		this.testSetPath = getFirstAndRemove("testSetPath");
	}	
	
	public String getTestSetPath() {
		return testSetPath;
	}

	public String getTestPlanPath() {
		return testPlanPath;
	}
}
