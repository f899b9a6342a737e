package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.util.AlmUtils;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import io.qameta.allure.entity.Attachment;
import io.qameta.allure.entity.Parameter;
import io.qameta.allure.entity.StageResult;
import io.qameta.allure.entity.Status;
import io.qameta.allure.entity.Step;
import io.qameta.allure.entity.Summarizable;
import io.qameta.allure.entity.Time;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import liquibase.util.csv.opencsv.CSVReader;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of {@link StepCreator}.
 */
public class DefaultStepCreator implements StepCreator {
	
	/** The LOGGER */
	private final Logger LOGGER = LoggerFactory.getLogger(DefaultStepCreator.class);
	
	/**
	 * Opened only for the top-level result and closed after all nested steps, so the whole step
	 * tree sits inside one "Steps:" block.
	 */
	private static final String STEPS_DIV_START = "<div><b>Steps:</b>";

	/** The element format. */
	private static final ThreadLocalMessageFormat ACTUAL_COMPONENT_DIV_FORMAT = new ThreadLocalMessageFormat("<div><b>{0}:</b><div style=''padding-left: {1}px''>{2}</div></div>");
	
	/** The parent. */
	private final DefaultTestCase parent;
	
	/** The test steps mappings */
	private final List<AlmMapping> stepMappings;
	
	/** The attachments helper */
	private final AttachmentsHelper attachmentsHelper;
	
	/**
	 * Instantiates a new default step creator.
	 *
	 * @param parent 			the parent test case
	 * @param stepMappings 		the test steps mappings
	 * @param attachmentsHelper the attachments helper
	 */
	public DefaultStepCreator(DefaultTestCase parent, List<AlmMapping> stepMappings, AttachmentsHelper attachmentsHelper) {
		this.parent = parent;
		this.stepMappings = stepMappings;
		this.attachmentsHelper = attachmentsHelper;
	}

	/** {@inheritDoc} */
	@Override
	public DefaultTestStep create(Step allureStep) {
		// Allure steps keep their own name and contribute attachments.
		return createStep(new AllureStep(allureStep), allureStep.getName(), true);
	}
	
	/** {@inheritDoc} */
	@Override
	public DefaultTestStep createFakeStep(StageResult stageResult) {
		// The stage's own attachments are skipped here, but nested steps still add theirs, because
		// the recursion always passes true.
		return createStep(new AllureStage(stageResult), "Test Results", false);
	}
	
	/** {@inheritDoc} */
	@Override
	public DefaultTestStep createBeforeAfterStep(StageResult stageResult) {
		// Before/after stages are named after the stage itself and do contribute attachments.
		return createStep(new AllureStage(stageResult), stageResult.getName(), true);
	}
	
	/**
	 * Creates the step from the stage or step result.
	 *
	 * @param result 		the stage or step result
	 * @param name 			the step name
	 * @param addAttachments whether attachments should be added
	 * @return the default test step
	 */
	private DefaultTestStep createStep(StageOrStepResult result, String name, boolean addAttachments) {
		DefaultTestStep step = new DefaultTestStep(name);
		step.setStatus(StatusConverter.THE_INSTANCE.convert(result.getStatus()));
		step.setMappings(stepMappings);
		
		// A step wrapper always returns an empty description, so only stages can seed one.
		String description = result.getDescription();
		if (StringUtils.isNotEmpty(description)) {
			step.setDescription(description);
		}
		
		final Time time = result.getTime();
		
		if (time != null) {
			step.setExecutionTime(new Date(time.getStart()));
		}
		
		// The description is rebuilt from the trimmed original, then CSV data and the step outline
		// are added, and the result replaces it at the end.
		StringBuilder descriptionBuilder = new StringBuilder(StringUtils.trimToEmpty(step.getDescription()));
		StringBuilder actualBuilder = new StringBuilder();
		
		// Attachments from the whole step tree are appended to the step's own list and set back
		// afterwards.
		final List<AttachmentFile> attachments = step.getAttachments();
		
		collectActualAndAttachments(descriptionBuilder, actualBuilder, attachments, result, addAttachments, 0);
		
		// The actual is wrapped even when nothing was collected.
		step.setActual(AlmUtils.HTML_WRAP_FORMAT.format(new Object[] {actualBuilder.toString()}));
		step.setAttachments(attachments);
		step.setDescription(descriptionBuilder.toString());

		return step;
	}
	
	/**
	 * Collect actual and attachments.
	 *
	 * @param descriptionBuilder 	the string builder for step description 
	 * @param actualBuilder 		the string builder for actual tag 
	 * @param allAttachments 		the all attachments
	 * @param result 				the result
	 * @param addAttachments 		the add attachments
	 * @param depth 				the depth
	 */
	private void collectActualAndAttachments(StringBuilder descriptionBuilder, StringBuilder actualBuilder, List<AttachmentFile> allAttachments, StageOrStepResult result, boolean addAttachments, int depth) {
		
		// Nested results become an indented outline line, two spaces per level; for example, depth
		// 2 gives "\n    - name".
		if (depth > 0) {
			descriptionBuilder.append("\n");
			
			for (int i = 0; i < depth; i++) {
				descriptionBuilder.append("  ");
			}
			descriptionBuilder.append("- ").append(result.getName());
		}
		
		String csvActualValue = null;
		if (addAttachments) {
			final List<File> csvFiles = new ArrayList<>();
			// Only this result's attachments are read here; children read theirs in their own
			// recursive call.
			addAttachments(result.getAttachments(), allAttachments, csvFiles);
			
			final String csvData = getCsvData(csvFiles);
			
			if (!StringUtils.isEmpty(csvData)) {
				
				// The newline is added only after earlier text, so the description never starts
				// with a blank line.
				if (descriptionBuilder.length() > 0) {
					descriptionBuilder.append("\n");
				}
				
				descriptionBuilder.append("CSV Data:\n").append(csvData);
				
				// The description keeps the raw CSV text, while the actual gets it escaped with
				// line breaks turned into <br>.
				csvActualValue = StringEscapeUtils.escapeHtml4(csvData).replaceAll("\n", "<br>");
			}
		}
		
		// This result's details are written before its children, so the HTML follows the outline
		// order.
		addActual(actualBuilder, result.getName(), result.getParameters(), result.getStatusMessage(), result.getStatusTrace(), csvActualValue, depth);
		
		final List<Step> steps = result.getSteps();
		if (steps != null && !steps.isEmpty()) {
			if (depth == 0) {
				actualBuilder.append(STEPS_DIV_START);
				
				if (descriptionBuilder.length() > 0) {
					descriptionBuilder.append("\n");
				}
				descriptionBuilder.append("Steps:");
			}
			// Children always collect attachments, whatever flag the caller passed.
			steps.forEach(step -> collectActualAndAttachments(descriptionBuilder, actualBuilder, allAttachments, new AllureStep(step), true, depth + 1));
			
			if (depth == 0) {
				actualBuilder.append("</div>");
			}
		}
	}
	
	/**
	 * Append new line.
	 *
	 * @param actualBuilder the string builder for the actual tag
	 */
	private void appendNewLine(StringBuilder actualBuilder) {
		actualBuilder.append("<br>");
	}
	
	/**
	 * Adds the actual.
	 *
	 * @param actualBuilder	the string builder for the actual tag
	 * @param name         	the name
	 * @param params       	the parameters
	 * @param message      	the message
	 * @param stackTrace   	the stack trace
	 * @param csvTable     	the attached csv tables
	 * @param depth        	the depth
	 */
	private void addActual(StringBuilder actualBuilder, String name, List<Parameter> params, String message, String stackTrace, String csvTable, int depth) {
		
		// Sections always appear in the order CSV, parameters, message, trace, separated by <br>.
		final StringBuilder localBuilder = new StringBuilder();
		appendTextWithNewLineIfNeeded(localBuilder, createCsv(csvTable, depth));
		appendTextWithNewLineIfNeeded(localBuilder, createParameters(params, depth));
		appendTextWithNewLineIfNeeded(localBuilder, createMessage(message, depth));
		appendTextWithNewLineIfNeeded(localBuilder, createStackTrace(stackTrace, depth));
		
		// If there are no details, no div is written, so the name of a detail-less nested step
		// does not appear in the actual.
		if (localBuilder.length() == 0) {
			return;
		}
		
		actualBuilder.append("<div");
		if (depth > 0) {
			// The indent grows by 10px per level; for example, depth 3 gives 30px.
			actualBuilder.append(" style='padding-left: ").append(10 * depth).append("px'>");
			if (name != null) {
				actualBuilder.append("- ").append(StringEscapeUtils.escapeHtml4(name)).append("<br>");
			}
		} else {
			actualBuilder.append(">");
		}
		
		actualBuilder.append(localBuilder.toString());
		actualBuilder.append("</div>");
	}
	
	/**
	 * Appends the specified text on a new line if the string builder isn't empty.
	 *
	 * @param builder 	the string builder where text will be added
	 * @param text 		the text to be added
	 */
	private void appendTextWithNewLineIfNeeded(StringBuilder builder, String text) {
		// Null or empty text is skipped, so no stray <br> separators appear.
		if (StringUtils.isEmpty(text)) {
			return;
		}
		
		if (builder.length() > 0) {
			builder.append("<br>");
		}
		
		builder.append(text);
	}
	
	/**
	 * Creates the parameters.
	 *
	 * @param params 	the parameters
	 * @param depth 	the depth
	 * @return the parameters
	 */
	private String createParameters(final List<Parameter> params, final int depth) {
		if (params != null && !params.isEmpty()) {
			final StringBuilder paramsBuilder = new StringBuilder();

			for (int i = 0; i < params.size(); i++) {
				
				if (i > 0) {
					appendNewLine(paramsBuilder);
				}
				
				final Parameter param = params.get(i);
				paramsBuilder.append(StringEscapeUtils.escapeHtml4(param.getName())).append(": ").append(StringEscapeUtils.escapeHtml4(param.getValue()));
			}

			// Content sits 10px further in than its level; for example, depth 0 gives 10px and
			// depth 2 gives 30px.
			return ACTUAL_COMPONENT_DIV_FORMAT.format(new Object[] {"Parameters", String.valueOf(10 + 10 * depth), paramsBuilder.toString()});
		}

		return "";
	}
	
	/**
	 * Creates the message.
	 *
	 * @param message 	the message
	 * @param depth 	the depth
	 * @return the message
	 */
	private String createMessage(final String message, final int depth) {
		return StringUtils.isNotEmpty(message) ? ACTUAL_COMPONENT_DIV_FORMAT.format(new Object[] {"Message", String.valueOf(10 + 10 * depth), StringEscapeUtils.escapeHtml4(message)}) : "";
	}
	
	/**
	 * Creates the stack trace.
	 *
	 * @param stackTrace 	the stack trace
	 * @param depth 		the depth
	 * @return the stack trace
	 */
	private String createStackTrace(final String stackTrace, final int depth) {
		return StringUtils.isNotEmpty(stackTrace) ? ACTUAL_COMPONENT_DIV_FORMAT.format(new Object[] {"Trace", String.valueOf(10 + 10 * depth), StringEscapeUtils.escapeHtml4(stackTrace).replaceAll("\n", "<br>")}) : "";
	}
	
	/**
	 * Creates the csv.
	 *
	 * @param csvValues 	the csv values
	 * @param depth 		the depth
	 * @return the csv
	 */
	private String createCsv(final String csvValues, final int depth) {
		// The CSV text is already escaped by the caller, so it is not escaped again here.
		return StringUtils.isNotEmpty(csvValues) ? ACTUAL_COMPONENT_DIV_FORMAT.format(new Object[] {"CSV Data", String.valueOf(10 + 10 * depth), csvValues}) : "";
	}
	
	/**
	 * Adds the attachments.
	 *
	 * @param attachmentObjects 	the attachment objects
	 * @param allAttachments 		the all attachments files
	 * @param csvFiles 				the csv files
	 */
	private void addAttachments(final List<Attachment> attachmentObjects, List<AttachmentFile> allAttachments, final List<File> csvFiles) {
		if (attachmentObjects == null || attachmentObjects.isEmpty()) {
			return;
		}
		
		attachmentObjects.forEach(attachment -> {
			final AttachmentFile attachmentFile = attachmentsHelper.getAttachment(attachment);
			
			// A missing attachment is logged and recorded as a warning on the parent test case. It
			// is then skipped, and processing goes on.
			if (attachmentFile == null) {
				String warning = AttachmentsHelper.MISSING_ATTACHMENT_MESSAGE_FORMAT.format(new Object[] {attachment.getSource()});
				LOGGER.warn(warning);
				parent.addExecutionWarning(warning);
				
				return;
			}
			
			allAttachments.add(attachmentFile);
			
			// Only an exact "text/csv" type is parsed as CSV. The file is still kept as an
			// ordinary attachment.
			if ("text/csv".equals(attachment.getType())) {
				csvFiles.add(attachmentFile.getAttachment());
			}
		});
	}
	
	/**
	 * Gets the csv data.
	 *
	 * @param csvFiles 	the csv files
	 * @return the csv data
	 */
	private String getCsvData(final List<File> csvFiles) {
		// An empty result makes the caller leave out the CSV section.
		if (csvFiles == null || csvFiles.isEmpty()) {
			return "";
		}
		
		final StringBuilder csvBuilder = new StringBuilder();
		
		for (File csvFile : csvFiles) {
			
			// Together with the per-row newline, this leaves a blank line between files. For
			// example, rows "a,b" and "c,d" from two files give "a, b\n\nc, d".
			if (csvBuilder.length() > 0) {
				csvBuilder.append("\n");
			}
			
			try (CSVReader reader = new CSVReader(new FileReader(csvFile))) {
				String[] line;

				while ((line = reader.readNext()) != null) {
					
					if (csvBuilder.length() > 0) {
						csvBuilder.append("\n");
					}
					
					// Cells are rejoined with ", " without quoting.
					for (int i = 0; i < line.length; i++) {
						String val = line[i];
						
						if (i > 0) {
							csvBuilder.append(", ");
						}
						csvBuilder.append(val);
					}
				}
			} catch (Exception ex) {
				// Any read or parse failure aborts creation of the whole step.
				throw new RuntimeException(ex.getMessage(), ex);
			}
		}
		
		return csvBuilder.toString();
	}
	
	/**
	 * The step wrapper
	 */
	private interface StageOrStepResult extends Summarizable {
		/**
		 * Gets the name.
		 *
		 * @return the name
		 */
		String getName();

		/**
		 * Gets the time.
		 *
		 * @return the time
		 */
		Time getTime();

		/**
		 * Gets the description.
		 *
		 * @return the description
		 */
		String getDescription();
		
		/**
		 * Gets the status.
		 *
		 * @return the status
		 */
		Status getStatus();

		/**
		 * Gets the status trace.
		 *
		 * @return the status trace
		 */
		String getStatusTrace();
	}
	
	/**
	 * The allure step wrapper
	 */
	private static class AllureStep implements StageOrStepResult {

		/** The step */
		private final Step step;

		/**
		 * Gives Allure steps and stages one common view so the same collection code handles both.
		 */
		public AllureStep(final Step step) {
			this.step = step;
		}

		@Override
		public String getStatusMessage() {
			return step.getStatusMessage();
		}

		@Override
		public List<Step> getSteps() {
			return step.getSteps();
		}

		@Override
		public List<Attachment> getAttachments() {
			return step.getAttachments();
		}

		@Override
		public List<Parameter> getParameters() {
			return step.getParameters();
		}

		@Override
		public String getName() {
			return step.getName();
		}

		@Override
		public String getStatusTrace() {
			return step.getStatusTrace();
		}

		@Override
		public String getDescription() {
			// Steps never supply a description of their own.
			return "";
		}

		@Override
		public Status getStatus() {
			return step.getStatus();
		}

		@Override
		public Time getTime() {
			return step.getTime();
		}
	}
	
	/**
	 * The allure stage wrapper
	 */
	private static class AllureStage implements StageOrStepResult {
		
		/** The stageResult */
		private final StageResult stageResult;

		public AllureStage(final StageResult stageResult) {
			this.stageResult = stageResult;
		}

		@Override
		public String getStatusMessage() {
			return stageResult.getStatusMessage();
		}

		@Override
		public List<Step> getSteps() {
			return stageResult.getSteps();
		}

		@Override
		public List<Attachment> getAttachments() {
			return stageResult.getAttachments();
		}

		@Override
		public List<Parameter> getParameters() {
			return stageResult.getParameters();
		}

		@Override
		public String getName() {
			return stageResult.getName();
		}

		@Override
		public String getStatusTrace() {
			return stageResult.getStatusTrace();
		}

		@Override
		public String getDescription() {
			return stageResult.getDescription();
		}

		@Override
		public Status getStatus() {
			return stageResult.getStatus();
		}

		@Override
		public Time getTime() {
			return stageResult.getTime();
		}
	}
}
