/*
 * Converts one Cucumber step into a test step model with its name, an HTML description, and the
 * attachments gathered from before hooks, the step itself and after hooks. It also builds an
 * actual-result text from their error messages and maps the Cucumber status to a step status. A
 * failure in any before or after hook marks the step FAILED even when the step itself passed. The
 * factory is held as a single enum constant.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.AttachmentFile;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Embedding;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Result;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Result.CucumberStatus;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum DefaultStepFactory implements StepFactory {
	
	THE_INSTANCE;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestStep.class);
	
	/**
	 * SKIPPED maps to NO_RUN and UNDEFINED maps to N_A. A status that is not listed here gives a
	 * null step status.
	 */
	private static final Map<CucumberStatus, Status> STATUS_2_TEST_STEP_STATUS;
	
	static {
		STATUS_2_TEST_STEP_STATUS = ImmutableMap.<CucumberStatus, Status>builder().put(CucumberStatus.FAILED, Status.FAILED)
				.put(CucumberStatus.PASSED, Status.PASSED).put(CucumberStatus.SKIPPED, Status.NO_RUN)
				.put(CucumberStatus.UNDEFINED, Status.N_A).build();
	}
	
	@Override
	public DefaultTestStep create(final Step step, final List<AlmMapping> stepMappings) {
		String name = step.getName();
		String keyword = step.getKeyword();
		LOGGER.trace("Creating test step model for step: name: {},keyword: {}", name, keyword);
		// The keyword and the name are joined as they stand, with nothing inserted between them.
		// Without a keyword, only the name is used.
		DefaultTestStep stepModel = new DefaultTestStep(keyword == null ? name : keyword + name);
		stepModel.setMappings(stepMappings);
		List<AttachmentFile> attachments = new ArrayList<>();
		// Attachment order follows execution: before-hook embeddings first, then the step's own,
		// then after-hook ones. Each embedding's data becomes one attachment file.
		addAttachments(step.getBefore(), attachments);
		addAttachments(step, attachments);
		addAttachments(step.getAfter(), attachments);
		stepModel.setAttachments(attachments);
		stepModel.setDescription(StepDescriptionBuilder.THE_INSTANCE.build(step));
		stepModel.setActual(buildActual(step));
		stepModel.setStatus(STATUS_2_TEST_STEP_STATUS.get(getStatus(step)));
		return stepModel;
	}
	
	private void addAttachments(final List<Step> steps, final List<AttachmentFile> attachments) {
		if (steps == null || steps.isEmpty()) {
			return;
		}
		steps.forEach(s -> addAttachments(s, attachments));
	}
	
	private void addAttachments(final Step step, final List<AttachmentFile> attachments) {
		List<Embedding> embeddings = step.getEmbeddings();
		if (embeddings != null) {
			for (Embedding emb : embeddings) {
				attachments.add(new AttachmentFile(emb.getData()));
			}
		}
	}
	
	/**
	 * Joins the non-empty sections with a blank line. For example, a before-hook error "X" and a
	 * step error "Y" give "Before:\nX\n\nY", and a step with no errors anywhere gives an empty
	 * string.
	 */
	private String buildActual(final Step step) {
		StringBuilder builder = new StringBuilder();
		addActualPart("Before:", step.getBefore(), builder);
		String errorMessage = getErrorMessage(step);
		if(StringUtils.isNotEmpty(errorMessage)) {
			if(builder.length() > 0) {
				builder.append("\n\n");
			}
			builder.append(errorMessage);
		}
		addActualPart("After:", step.getAfter(), builder);		
		return builder.toString();
	}
	
	/**
	 * Hook error messages are joined one per line under the prefix. The section is added only when
	 * at least one hook reported a message.
	 */
	private void addActualPart(final String prefix, final List<Step> steps, final StringBuilder builder) {
		if(steps == null || steps.isEmpty()) {
			return;
		}
		StringBuilder internalBuilder = new StringBuilder();
		for(Step s:steps) {
			String errorMessage = getErrorMessage(s);
			if(errorMessage != null) {
				if(internalBuilder.length() > 0) {
					internalBuilder.append("\n");
				}
				internalBuilder.append(errorMessage);
			}
		}
		if(internalBuilder.length() > 0) {
			internalBuilder.insert(0, prefix + "\n");
			if(builder.length() > 0) {
				builder.append("\n\n");
			}
			builder.append(internalBuilder.toString());
		}
	}
	
	private String getErrorMessage(final Step step) {
		Result result = step.getResult();
		return result != null ? result.getErrorMessage() : null;
	}
	
	/**
	 * The step's own FAILED is returned directly. Otherwise any failed before or after hook turns
	 * the status to FAILED, and a passing step whose hooks all pass stays PASSED.
	 */
	private CucumberStatus getStatus(final Step step) {
		CucumberStatus status = getStatus(step.getResult());
		if(CucumberStatus.FAILED == status) {
			return status;
		}
		boolean failed = isFailed(step.getBefore()) || isFailed(step.getAfter());
		return failed ? CucumberStatus.FAILED : status;
	}
	
	private boolean isFailed(final List<Step> steps) {
		if(steps == null || steps.isEmpty()) {
			return false;
		}
		for(Step s:steps) {
			CucumberStatus status = getStatus(s.getResult());
			if(CucumberStatus.FAILED == status) {
				return true;
			}
		}
		return false;
	}
	
	private CucumberStatus getStatus(final Result result) {
		// A missing result counts as UNDEFINED, which the status map turns into N_A.
		return result != null ? result.getStatus() : CucumberStatus.UNDEFINED;
	}
}
