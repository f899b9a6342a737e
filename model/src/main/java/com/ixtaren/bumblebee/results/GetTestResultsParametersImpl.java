/*
 * A mutable parameters object with a fluent Builder. The static builder method stores the base
 * URL, chained calls fill in the connection, user, password, domain, project and path settings,
 * and build returns that same instance typed as the read-only interface.
 */
package com.ixtaren.bumblebee.results;

import com.ixtaren.bumblebee.client.api.BaseParametersImpl;

public class GetTestResultsParametersImpl extends BaseParametersImpl implements GetTestResultsParameters {

	private static final long serialVersionUID = -6875998878609246790L;

	private String testSetPath;

	private String testPlanPath;

	@Override
	public String getTestSetPath() {
		return testSetPath;
	}

	public void setTestSetPath(String testSetPath) {
		this.testSetPath = testSetPath;
	}

	@Override
	public String getTestPlanPath() {
		return testPlanPath;
	}

	public void setTestPlanPath(String testPlanPath) {
		this.testPlanPath = testPlanPath;
	}

	/**
	 * The URL is the only value set up front; settings no builder call supplies stay null.
	 */
	public static Builder builder(String bumblebeeUrl) {
		return new Builder(bumblebeeUrl);
	}

	/**
	 * Every call writes straight into one shared instance, so two build calls return the same
	 * object, and builder calls made after build still change it.
	 */
	public static class Builder {

		private final GetTestResultsParametersImpl params = new GetTestResultsParametersImpl();

		private Builder(String bumblebeeUrl) {
			params.setBumbleBeeUrl(bumblebeeUrl);
		}

		public Builder almUrl(String almUrl) {
			params.setAlmUrl(almUrl);
			return this;
		}

		public Builder almUser(String user) {
			params.setAlmUserName(user);
			return this;
		}

		public Builder almEncryptedPassword(String encryptedPassword) {
			params.setEncryptedPassword(encryptedPassword);
			return this;
		}

		public Builder almDomain(String domain) {
			params.setDomain(domain);
			return this;
		}

		public Builder almProject(String project) {
			params.setProject(project);
			return this;
		}

		public Builder testSetPath(String testSetPath) {
			params.setTestSetPath(testSetPath);
			return this;
		}

		public Builder testPlanPath(String testPlanPath) {
			params.setTestPlanPath(testPlanPath);
			return this;
		}

		public GetTestResultsParameters build() {
			return params;
		}
	}
}
