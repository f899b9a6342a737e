/*
 * Turns one parsed TestNG method result into a test case model with a single step, and merges
 * several runs of the same method into one data-driven case. create maps the TestNG status text
 * onto a Status, converts the duration to seconds, and fills the step's actual text with the
 * parameters and any exception report. createDataDrivenCase reuses the first run's name,
 * description, mappings, step mappings and defect settings. As an enum with one constant and only
 * static final, immutable state, the instance keeps no data between calls.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.BulkUpdateDataDrivenCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.Param;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestException;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestMethod;
import com.google.common.collect.ImmutableMap;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Default implementation of {@link TestNgTestCaseCreator}.
 * Thread-safe singleton.
 *
 */
public enum DefaultTestNgCaseCreator implements TestNgTestCaseCreator {

	/**
	 * Singleton instance of this class.
	 */
	THE_INSTANCE;

	private static final String SEPARATOR = "\n";
	private static final String STEP_NAME = "[TestNG] Test Results";

	/**
	 * The lookup is case-sensitive: only the exact texts PASS, FAIL and SKIP are mapped, and any
	 * other status text falls back to UNKNOWN_STATUS.
	 */
	private static final Map<String, Status> TEST_NG_STATUS_TO_BUMBLEBEE_MAP;
	private static final Status UNKNOWN_STATUS;

	static {
		TEST_NG_STATUS_TO_BUMBLEBEE_MAP = ImmutableMap.<String, Status>builder()
				.put("PASS", Status.PASSED)
				.put("FAIL", Status.FAILED)
				.put("SKIP", Status.NO_RUN)
				.build();
		UNKNOWN_STATUS = Status.N_A;
	}

	@Override
	public DefaultTestCase create(TestMethod testMethod, ProjectMappings projectMappings,
			DefectParameters defectsSettings) {
		Date executionTime = testMethod.getStartedAt();

		DefaultTestCase caseModel = new DefaultTestCase(testMethod.getMethodName());
		// The cast to double keeps the fraction, so the value is rounded rather than truncated:
		// 1499 becomes 1 and 1500 becomes 2, where integer division would give 1 for both.
		caseModel.setDuration(Math.round((double) testMethod.getDuration() / 1000));
		caseModel.setDescription(testMethod.getSignature());
		caseModel.setDefectParameters(defectsSettings);

		List<AlmMapping> mappings = projectMappings.getTestCaseMappings();

		caseModel.setMappings(mappings);

		// The same status is given to both the case and its single step, so the two always agree.
		Status status = TEST_NG_STATUS_TO_BUMBLEBEE_MAP.getOrDefault(testMethod.getStatus(), UNKNOWN_STATUS);
		caseModel.setStatus(status);
		caseModel.setExecutionTime(executionTime);
		String message = getActual(testMethod);
		DefaultTestStep step = new DefaultTestStep(STEP_NAME);
		caseModel.addTestStep(step);

		step.setActual(message);

		List<AlmMapping> stepMappings = projectMappings.getTestStepMappings();
		step.setMappings(stepMappings);
		step.setStatus(status);
		step.setExecutionTime(executionTime);

		return caseModel;
	}

	@Override
	public BulkUpdateDataDrivenCase createDataDrivenCase(List<DefaultTestCase> dataDrivenTests) {
		// The list must not be empty, and the first run must have at least one step, or the get(0)
		// calls here and below throw.
		DefaultTestCase firstRun = dataDrivenTests.get(0);
		Date executionTime = firstRun.getExecutionTime();
		
		BulkUpdateDataDrivenCase multiRun = new BulkUpdateDataDrivenCase(firstRun.getName(), firstRun.getDescription());

		multiRun.setMappings(firstRun.getMappings());
		multiRun.addRuns(dataDrivenTests);
		// This is a MessageFormat-style pattern with a time placeholder; it is stored as is and
		// not formatted here.
		multiRun.setRunName("Data driven test results {0,time,dd-MMM-yyyy HH:mm:ss}");
		multiRun.setExecutionTime(executionTime);
		
		DefaultTestStep step = new DefaultTestStep(STEP_NAME);
		// The status is read after addRuns, so it comes from the data-driven case once its runs
		// are in place.
		step.setStatus(multiRun.getStatus());
		step.setMappings(firstRun.getTestSteps().get(0).getMappings());
		
		multiRun.addTestStep(step);
		step.setExecutionTime(executionTime);

		multiRun.setDefectParameters(firstRun.getDefectParameters());
		return multiRun;
	}

	/**
	 * Joins the parameters block and the exception block with a blank line between them. Either
	 * block may be missing, and if both are missing the result is an empty string. For example,
	 * one parameter plus an exception gives "Parameters:\nIndex: 0, value: a\n\n" followed by the
	 * exception text.
	 */
	private String getActual(TestMethod testMethod) {
		StringBuilder actualBuilder = new StringBuilder();
		String params = getParams(testMethod);
		if (params != null) {
			actualBuilder.append(params);
		}
		String message = getErrorMessage(testMethod);
		if (message != null) {
			if (actualBuilder.length() > 0) {
				actualBuilder.append(SEPARATOR).append(SEPARATOR);
			}
			actualBuilder.append(message);
		}
		return actualBuilder.toString();
	}

	private String getErrorMessage(TestMethod testMethod) {
		TestException exception = testMethod.getException();
		if (exception == null) {
			return null;
		}
		// Layout is: type, a MESSAGE: header, the trimmed message, a row of plus signs, a STACK
		// TRACE: header, then the trimmed trace, with newlines between them and none at the end.
		return new StringBuilder(exception.getType()).append(SEPARATOR)
				.append("MESSAGE:").append(SEPARATOR)
				.append(StringUtils.trim(exception.getMessage())).append(SEPARATOR)
				.append("+++++++++++++++++++").append(SEPARATOR)
				.append("STACK TRACE:").append(SEPARATOR)
				.append(StringUtils.trim(exception.getStacktrace())).toString();
	}

	/**
	 * Returns null for a null or empty list, so getActual then adds neither the header nor the
	 * blank-line separator. Each parameter becomes a line such as "Index: 2, value: abc", with no
	 * trailing newline.
	 */
	private String getParams(TestMethod testMethod) {
		List<Param> params = testMethod.getParams();
		if (params == null || params.size() == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder("Parameters:").append(SEPARATOR);
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				builder.append(SEPARATOR);
			}
			Param param = params.get(i);
			builder.append("Index: ").append(param.getIndex()).append(", value: ");
			builder.append(StringUtils.trim(param.getValue()));
		}
		return builder.toString();
	}

}
