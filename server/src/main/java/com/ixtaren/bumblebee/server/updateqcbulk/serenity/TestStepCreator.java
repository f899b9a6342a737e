/*
 * Converts one report step and all of its nested children into a single ALM test step. A
 * ResultsCollector, created fresh for each call, walks the tree depth first. It builds indented
 * description and actual text and counts the results, and the step status is derived from those
 * counts. Screenshots named anywhere in the tree are attached when an uploaded file has the same
 * name.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.serenity.json.Screenshots;
import com.ixtaren.bumblebee.serenity.json.TestException;
import com.ixtaren.bumblebee.serenity.json.TestStep;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestStepCreator {

	private static final Logger LOGGER = LoggerFactory.getLogger(TestStepCreator.class);

    private static final String SUCCESS = "SUCCESS";
	private static final String FAILURE = "FAILURE";
	private static final String ERROR = "ERROR";
	private static final String SKIPPED = "SKIPPED";
	private static final String IGNORED = "IGNORED";
	
	public DefaultTestStep create(TestStep testStep, List<File> attachments, List<AlmMapping> stepMappings) {
	    //here we want to have one specific step
		String name = StringUtils.trim(testStep.getDescription());
		LOGGER.trace("Creating test step model for spec: name: " + name);
		
		DefaultTestStep stepModel = new DefaultTestStep(name);
		stepModel.setMappings(stepMappings);
		
		ResultsCollector collector = new ResultsCollector();
		collector.collect(testStep, 0);
		stepModel.setActual(collector.actualBuilder.toString());
		
		// Any FAILURE or ERROR in the tree wins. NO_RUN requires every visited step, including
		// steps without a result, to be skipped or ignored. Example: a parent with no result and
		// two SKIPPED children gives 3 steps, 2 skips and 0 passes, so the status falls through to
		// N_A.
		if (collector.failed > 0) {
			stepModel.setStatus(Status.FAILED);
		} else if (collector.skipped == collector.numberOfSteps) {
			stepModel.setStatus(Status.NO_RUN);
		} else if (collector.passed > 0) {
			stepModel.setStatus(Status.PASSED);
		} else {
			stepModel.setStatus(Status.N_A);
		}
		
		stepModel.setDescription(collector.descriptionBuilder.toString());
		
		//upload screenshots in case we've detected them in JSON
		List<Screenshots> screenShotList = collector.screenshots;
		// With no screenshots, the step's attachments are never set.
		if (screenShotList.isEmpty()) {
			return stepModel;
		}
		
		Set<String> attachmentNames = new HashSet<>();
		List<AttachmentFile> attachmentsToUpload = new ArrayList<>(screenShotList.size());
		
		for (Screenshots screenShots : screenShotList) {
			String fileName = screenShots.getFileName();
			File existingScreenShot = getFileByName(fileName, attachments);
			// Screenshots with no matching uploaded file are dropped, and a file name already
			// added is not added again.
			if (existingScreenShot != null && !attachmentNames.contains(fileName)) {
				attachmentNames.add(fileName);
				attachmentsToUpload.add(new AttachmentFile(existingScreenShot));
			}
		}
		stepModel.setAttachments(attachmentsToUpload);
		
		return stepModel;
	}

	/**
	 * Returns the first attachment whose name matches ignoring case, or null when none does.
	 */
	private File getFileByName(String name, List<File> attachments) {
		for (File attachment : attachments) {
			if (name.equalsIgnoreCase(attachment.getName())) {
				return attachment;
			}
		}
		return null;
	}

	/**
	 * Tally for one walk of a step tree. numberOfSteps counts every visited step, while the other
	 * counters count only recognised results.
	 */
	private static class ResultsCollector {
		private int skipped;
		private int passed;
		private int failed;
		private int numberOfSteps;
		private final List<Screenshots> screenshots = new ArrayList<>();
		private final StringBuilder actualBuilder = new StringBuilder();
		private final StringBuilder descriptionBuilder = new StringBuilder();
		
		/**
		 * Child lines start on a new line, indented two spaces per level and prefixed with a dash.
		 * For example, root "Login" SUCCESS with child "Open" SUCCESS gives actual "Login:
		 * SUCCESS\n  - Open: SUCCESS" and description "Login\n  - Open".
		 */
		public void collect(TestStep step, int depth) {
			numberOfSteps++;
			if (depth > 0) {
				actualBuilder.append("\n");
				descriptionBuilder.append("\n");
				appendSpaces(actualBuilder, depth);
				appendSpaces(descriptionBuilder, depth);
				actualBuilder.append("- ");
				descriptionBuilder.append("- ");
			}
			String result = step.getResult();
			
			updateResultCounters(result);
			actualBuilder.append(step.getDescription() + ": " + result);
			descriptionBuilder.append(step.getDescription());
			
			String actualValue = createActualValue(step.getException(), depth);
			// Exception text goes on its own lines in the actual text only.
			if (!actualValue.isEmpty()) {
				actualBuilder.append("\n").append(actualValue).append("\n");
			}
			
			List<Screenshots> stepScreenshots = step.getScreenshots();
			if (stepScreenshots != null && !stepScreenshots.isEmpty()) {
				screenshots.addAll(stepScreenshots);
			}
			List<TestStep> children = step.getChildren();
			if (children != null && !children.isEmpty()) {
				for (TestStep childStep : children) {
					collect(childStep, depth +  1);
				}
			}
		}
		
		/**
		 * Null, empty or unrecognised results change no counter.
		 */
		private void updateResultCounters(String result) {
			if (StringUtils.isEmpty(result)) {
				return;
			}
			switch (result) {
				case SUCCESS:
					++passed;
					break;
				case FAILURE:
				case ERROR:
					++failed;
					break;
				case SKIPPED:
				case IGNORED:
					++skipped;
					break;
				default:
					break;
			}
		}
		
		/**
		 * Formats the exception as "Type: message" followed by one "at Class.method(File:line)"
		 * line per stack frame, each indented to the step's depth. A null exception gives an empty
		 * string.
		 */
		private String createActualValue(TestException testException, int depth) {
			if (testException == null) {
				return "";
			}
			StringBuilder errorMessage = new StringBuilder();
			appendSpaces(errorMessage, depth);
			errorMessage.append(testException.getErrorType() + ": " + testException.getMessage());
			if (testException.getStackTraces() == null || testException.getStackTraces().isEmpty()) {
				return errorMessage.toString();
			}
			
			testException.getStackTraces().forEach(error -> {
				errorMessage.append("\n");
				appendSpaces(errorMessage, depth);
				errorMessage.append("at").append(" ")
						.append(error.getDeclaringClass()).append('.')
						.append(error.getMethodName()).append('(')
						.append(error.getFileName()).append(':')
						.append(error.getLineNumber()).append(')');
			});
			return errorMessage.toString();
		}
		
		/**
		 * Two spaces per level, so depth 0 appends nothing.
		 */
		private void appendSpaces(StringBuilder builder, int padding) {
			for (int i = 0; i < padding * 2; i++) {
				builder.append(" ");
			}
		}
		
	}
}
