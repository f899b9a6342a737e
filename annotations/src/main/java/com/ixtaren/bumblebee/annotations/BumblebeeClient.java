package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.model.TestSuite;

import java.io.File;
import java.util.List;

/**
 * Bumblebee API client.
 * <br>
 * Implementors should guarantee that implementation is thread-safe.
 */
public interface BumblebeeClient {

	/**
	 * Send test suites to ALM
	 * @param testSuites Test suites to send to ALM
	 * @param attachments Attachments (screenshots, logs, etc.). Can be empty or null.
	 */
	void sendTestSuitesToAlm(List<TestSuite> testSuites, List<File> attachments);

}
