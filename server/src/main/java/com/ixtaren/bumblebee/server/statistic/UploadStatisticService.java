package com.ixtaren.bumblebee.server.statistic;

import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;

public interface UploadStatisticService {

	void addUploadResults(List<TestCase<?>> cases);

	/**
	 * Checks the limit of test to be stored every day
	 * 
	 * @throws TooManyRequestsException
	 * 
	 */
	void assertDailyUploadLimit();

	/**
	 * Checks if defect handling functionality is allowed for the installation
	 * 
	 * @return true if allowed false otherwise
	 */
	boolean isDefectHandlingAllowed();

}
