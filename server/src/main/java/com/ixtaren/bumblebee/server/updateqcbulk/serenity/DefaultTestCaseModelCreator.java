/*
 * Builds the ALM test case model for one parsed report. Every report step is converted by a
 * TestStepCreator with the step mappings, and the case status comes from the report's overall
 * result. A synthetic failing step is appended when the report records a failure that no converted
 * step shows. Case and step mappings are taken once from the ProjectMappings given at construction
 * and shared by every case this creator builds.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.serenity.json.TestException;
import com.ixtaren.bumblebee.serenity.json.TestStep;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTestCaseModelCreator implements TestCaseModelCreator {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestCaseModelCreator.class);
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILURE = "FAILURE";
	private static final String ERROR = "ERROR";
	private final List<AlmMapping> testCaseMappings;
	private final List<AlmMapping> stepMappings;
	/**
	 * SUCCESS maps to PASSED, and FAILURE and ERROR map to FAILED. Any other result finds no
	 * entry, so the case becomes NO_RUN.
	 */
	private static final Map<String, Status> RESULT_TO_TEST_CASE_STATUS = new ImmutableMap.Builder<String, Status>()
			.put(SUCCESS, Status.PASSED)
			.put(FAILURE, Status.FAILED)
			.put(ERROR, Status.FAILED)
			.build();

	public DefaultTestCaseModelCreator(ProjectMappings projectMappings) {
		//create test case mappings for updating fields in ALM
		testCaseMappings = projectMappings.getTestCaseMappings();
		
		// create test steps mappings for updating fields in ALM
		stepMappings = projectMappings.getTestStepMappings();
	}

	@Override
	public DefaultTestCase create(SerenityReport serenityReport, List<File> attachments,
			DefectParameters defectsSettings) {
		String name = serenityReport.getTitle();
		LOGGER.trace("Creating TestCase model: " + name);

		DefaultTestCase testCaseModel = new DefaultTestCase(name);
		testCaseModel.setMappings(testCaseMappings);
		testCaseModel.setDefectParameters(defectsSettings);

		//get test steps to upload to ALM
		int failedStepsCount = 0;
		// One creator serves all steps, since each of its calls uses a fresh results collector.
		TestStepCreator stepCreator = new TestStepCreator();
		for (TestStep testStep : serenityReport.getTestSteps()) {
			DefaultTestStep step = stepCreator.create(testStep, attachments, stepMappings);
			testCaseModel.addTestStep(step);
			// Only top-level steps are counted here; a failing child already makes its parent
			// FAILED.
			if (Status.FAILED == step.getStatus()) {
				failedStepsCount++;
			}
		}

		// The case status follows the report result, not the step statuses.
		Status testCaseStatus = RESULT_TO_TEST_CASE_STATUS.get(serenityReport.getResult());
		testCaseModel.setStatus(testCaseStatus == null ? Status.NO_RUN : testCaseStatus);

		//create exception test step for proper visualization in ALM if any
		TestException exception = serenityReport.getTestFailure();
		// The extra step is added only when the report has a failure but no step came out FAILED,
		// so the failure still appears as a failing step in ALM. It gets no screenshots because
		// its attachment list is empty.
		if (exception != null && failedStepsCount == 0) {
			TestStep additionalStep = new TestStep();
			additionalStep.setDescription("Error - " + exception.getMessage());
			additionalStep.setResult(FAILURE);
			additionalStep.setException(exception);
			testCaseModel.addTestStep(stepCreator.create(additionalStep, Collections.emptyList(), stepMappings));
		}

		return testCaseModel;
	}

}
