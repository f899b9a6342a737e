/*
 * Turns one client TestCase into one DefaultTestCase per ALM id, copying its fields, requirements,
 * mappings, steps and attachments. The public create loops over the ids and calls the private
 * create for each copy; that method pulls TEST, RUN and TEST_INSTANCE mappings for the case and
 * DESIGN_STEP and STEP mappings for each step from the MappingsProvider. Attachments for the case
 * and its steps are fetched through the AttachmentsProvider. A missing attachment only adds a
 * warning to the case model, while an IO failure aborts with BumblebeeException. The enum
 * singleton keeps no mutable state, so one instance serves all calls.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestStep;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.RequirementModel;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the CaseModelCreator interface.
 *
 */
public enum DefaultCaseModelCreator implements CaseModelCreator {

	/**
	 * The single instance of DefaultCaseModelCreator.
	 */
	THE_INSTANCE;

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCaseModelCreator.class);

	/**
	 * Message template for missing attachment error.
	 */
	private static final ThreadLocalMessageFormat MISSING_ATTACHMENT_MESSAGE_FORMAT = new ThreadLocalMessageFormat(
			"Could not find an attachment with id: {0} and filename: {1}, please check your request");

	/**
	 * Message template for IO Exception on attachment access.
	 */
	private static final ThreadLocalMessageFormat IO_EXCEPTION_MESSAGE_FORMAT = new ThreadLocalMessageFormat(
			"Could not fetch attachment with id: {0} and filename: {1}. Error: {2}");

	/**
	 * Separator between step results and error message in actual result field.
	 */
	private static final String SEPARATOR = "\n";

	@Override
	public List<DefaultTestCase> create(TestCase testCase, String runName, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider, DefectParameters defectParams) {
		// With no ALM ids a single copy with almId 0 is built, so the case is still reported; ids
		// {12, 34} give two copies.
		long[] almIds = testCase.getAlmIds();
		if ((almIds == null) || (almIds.length == 0)) {
			almIds = new long[] { 0L };
		}
		List<DefaultTestCase> cases = new ArrayList<>(almIds.length);
		for (int i = 0; i < almIds.length; i++) {
			// Each copy rebuilds its own steps, mappings and attachment list, so copies share no
			// mutable step or attachment objects.
			DefaultTestCase testCaseModel = create(testCase, almIds[i], runName, mappingsProvider, attachmentsProvider);
			// Every copy gets the same DefectParameters instance passed by the caller.
			testCaseModel.setDefectParameters(defectParams);
			cases.add(testCaseModel);
		}
		return cases;
	}

	private DefaultTestCase create(TestCase testCase, long almId, String runName, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider) {
		DefaultTestCase caseModel = new DefaultTestCase(testCase.getName());
		caseModel.setType(testCase.getType());
		caseModel.setAlmId(almId);
		caseModel.setDescription(testCase.getDescription());
		caseModel.setPreserveSteps(testCase.isPreserveSteps());
		caseModel.setRunName(runName);
		caseModel.setStatus(testCase.getStatus());
		caseModel.setExternalId(testCase.getExternalId());
		// The case model is passed in so that missing-attachment warnings are recorded on this
		// copy; with two ALM ids a missing attachment is warned about twice.
		caseModel.addAttachments(getAttachments(caseModel, testCase.getAttachments(), attachmentsProvider));
		caseModel.setImmutable(testCase.isImmutable());
		caseModel.setImmutableLab(testCase.isImmutableLab());
		caseModel.setExecutionTime(testCase.getExecutionStartTime());
		// Converts milliseconds to whole seconds, rounding half up: 1499 ms gives 1 and 1500 ms
		// gives 2.
		caseModel.setDuration(Math.round(testCase.getDurationInMillis() / 1000.0));
		caseModel.setStepResultsMode(testCase.getStepResultsMode());
		// Leaves the requirements unset when the test case lists no requirement ids.
		addRequirements(testCase, caseModel);

		List<AlmMapping> mappings = mappingsProvider.getMappings(testCase.getParameters(), AlmMappingType.TEST, AlmMappingType.RUN, AlmMappingType.TEST_INSTANCE);
		caseModel.setMappings(mappings);

		List<TestStep> testSteps = testCase.getTestSteps();
		if ((testSteps != null) && !testSteps.isEmpty()) {
			for (TestStep testStep : testSteps) {
				// Step attachments report their warnings on the parent case model, not on the
				// step.
				caseModel.addTestStep(createTestStep(caseModel, testStep, mappingsProvider, attachmentsProvider));
			}
		}

		return caseModel;
	}

	/**
	 * Every requirement id becomes a RequirementModel carrying the case's single recursive flag.
	 */
	private void addRequirements(TestCase testCase, DefaultTestCase caseModel) {
		int[] reqIds = testCase.getAlmReqIds();
		if ((reqIds == null) || (reqIds.length == 0)) {
			return;
		}

		boolean recursive = testCase.isAlmReqRecursive();
		caseModel.setRequirements(Arrays.stream(reqIds).mapToObj(id -> new RequirementModel(id, recursive)).collect(Collectors.toList()));
	}

	private DefaultTestStep createTestStep(DefaultTestCase parent, TestStep testStep, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider) {
		DefaultTestStep step = new DefaultTestStep(testStep.getName());
		step.setDescription(testStep.getDescription());
		step.setActual(createActualValue(testStep.getActualValue(), testStep.getError()));
		step.setExpected(testStep.getExpectedValue());
		step.setStatus(testStep.getStatus());

		List<AlmMapping> mappings = mappingsProvider.getMappings(testStep.getParameters(), AlmMappingType.DESIGN_STEP, AlmMappingType.STEP);
		step.setMappings(mappings);

		step.setAttachments(getAttachments(parent, testStep.getAttachments(), attachmentsProvider));
		step.setExecutionTime(testStep.getExecutionStartTime());
		return step;
	}

	/**
	 * Without an error the actual value is returned as is, even if null. Actual "42" with error
	 * "boom" gives "42\n\nError:\nboom"; an empty actual gives "Error:\nboom".
	 */
	private String createActualValue(String actual, String errorMessage) {
		if (StringUtils.isEmpty(errorMessage)) {
			return actual;
		}
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isEmpty(actual)) {
			builder.append(actual);
		}
		// The length is non-zero only if an actual value was appended, so the blank-line gap
		// appears only between the two parts.
		if (builder.length() > 0) {
			builder.append(SEPARATOR).append(SEPARATOR);
		}
		builder.append("Error:").append(SEPARATOR).append(errorMessage);
		return builder.toString();
	}

	/**
	 * Returns the files found in request order; null or empty input gives an empty list.
	 */
	private List<AttachmentFile> getAttachments(DefaultTestCase testCase, List<Attachment> attachments, AttachmentsProvider provider) {
		if ((attachments == null) || attachments.isEmpty()) {
			return Collections.emptyList();
		}

		List<AttachmentFile> files = new ArrayList<>(attachments.size());
		for (Attachment attach : attachments) {
			try {
				File file = provider.getAttachment(attach);
				// A null file means the request has no part for this attachment id; the attachment
				// is skipped and conversion goes on.
				if (file == null) {
					String message = MISSING_ATTACHMENT_MESSAGE_FORMAT.format(new Object[] { attach.getId(), attach.getFileName() });
					LOGGER.warn(message);
					testCase.addExecutionWarning(message);
					continue;
				}
				files.add(new AttachmentFile(file));
			} catch (IOException ex) {
				String message = IO_EXCEPTION_MESSAGE_FORMAT.format(new Object[] { attach.getId(), attach.getFileName(), ex.getMessage() });
				throw new BumblebeeException(message, ex);
			}
		}
		return files;
	}
}
