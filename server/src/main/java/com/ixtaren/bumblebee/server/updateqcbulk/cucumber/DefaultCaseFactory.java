/*
 * Builds a test case from one scenario. Each background and scenario step becomes a test step
 * through the step factory, step durations are summed, and the case status is derived from the
 * counts of failed, passed and skipped steps. The run description is an HTML block built from the
 * feature and scenario descriptions and their tag names.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Element;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Result;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Tag;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCaseFactory implements CaseFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCaseFactory.class);

	private final StepFactory stepFactory;

	public DefaultCaseFactory() {
		this(DefaultStepFactory.THE_INSTANCE);
	}

	DefaultCaseFactory(final StepFactory stepFactory) {
		this.stepFactory = stepFactory;
	}

	@Override
	public DefaultTestCase create(final Feature feature, final Element scenario, final List<Step> backgroundSteps,
			final ProjectMappings projectMappings, final DefectParameters defectsSettings) {
		String name = scenario.getName();
		LOGGER.trace("Creating TestCase model: {}", name);
		DefaultTestCase model = new DefaultTestCase(name);
		model.setDescription(scenario.getDescription());
		model.setMappings(projectMappings.getTestCaseMappings());
		model.setRunDescription(RunDescriptionBuilder.THE_INSTANCE.build(feature.getDescription(),
				scenario.getDescription(), getTagNames(feature.getTags()), getTagNames(scenario.getTags())));
		model.setDefectParameters(defectsSettings);
		int failedSteps = 0;
		int skippedSteps = 0;
		int passed = 0;
		long durationInNanos = 0;
		List<AlmMapping> stepMappings = projectMappings.getTestStepMappings();
		// Copied so that prepending the background steps leaves the scenario's own step list
		// unchanged.
		List<Step> scenarioSteps = new ArrayList<>(scenario.getAllSteps());
		if(backgroundSteps != null) {
			// Inserted at index 0, so background steps come before the scenario's steps both in
			// the test case and in the counts below.
			scenarioSteps.addAll(0, backgroundSteps);
		}
		for (Step step : scenarioSteps) {
			DefaultTestStep stepModel = stepFactory.create(step, stepMappings);
			model.addTestStep(stepModel);
			Result result = step.getResult();
			Status stepStatus = stepModel.getStatus();
			// Every step's duration is added, skipped ones included, and each step here must carry
			// a result.
			durationInNanos += result.getDuration();
			// Status is read from the built step model rather than the raw result, so with the
			// default step factory a failed hook already counts as a failed step.
			if (Status.NO_RUN == stepStatus || Status.N_A == stepStatus) {
				skippedSteps += 1;
				continue;
			}
			if (Status.FAILED == stepStatus) {
				failedSteps += 1;
				continue;
			}
			if (Status.PASSED == stepStatus) {
				passed += 1;
			}
		}
		// Truncated to whole seconds: 2_500_000_000 ns becomes 2, and anything under one second
		// becomes 0.
		model.setDuration(TimeUnit.NANOSECONDS.toSeconds(durationInNanos));
		// A single failed step fails the case. Otherwise all passed gives PASSED and all skipped
		// gives NO_RUN, while a mix such as 3 passed and 1 skipped gives N_A. A scenario with no
		// steps matches the PASSED branch, since 0 equals 0.
		if (failedSteps > 0) {
			LOGGER.trace("Errors seen for test: {}. Set status to: {}", name, Status.FAILED);
			model.setStatus(Status.FAILED);
		} else if (scenarioSteps.size() == passed) {
			LOGGER.trace("Test: {}, status: Passed", name);
			model.setStatus(Status.PASSED);
		} else if (scenarioSteps.size() == skippedSteps) {
			LOGGER.trace("All steps of test: {} are skipped. Set status to: {}", name, Status.NO_RUN);
			model.setStatus(Status.NO_RUN);
		} else {
			LOGGER.trace("Cannot determine correct status of test. Set status to: {}", Status.N_A);
			model.setStatus(Status.N_A);
		}
		return model;
	}

	StepFactory getStepFactory() {
		return stepFactory;
	}

	private List<String> getTagNames(final List<Tag> tags) {
		// Null and empty tag lists both map to an empty list.
		if (tags == null || tags.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> names = new ArrayList<>(tags.size());
		tags.forEach(t -> names.add(t.getName()));
		return names;
	}
}
