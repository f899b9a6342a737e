/*
 * Converts one JBehave scenario into DefaultTestCase models. A scenario with examples gives one
 * case per example; otherwise its own steps give a single case. Each step's outcome text is mapped
 * to an ALM Status through a fixed table, and any failure text becomes the step's actual result.
 * The case status is then derived from the step statuses, and every case and step gets the same
 * mappings and defect parameters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBehaveCaseModelCreatorImpl implements JBehaveCaseModelCreator {
  private static final Logger LOGGER = LoggerFactory.getLogger(JBehaveModelCreator.class);
  /**
   * Keys are exact, case-sensitive outcome strings. Any other outcome, including null, falls back
   * to Status.N_A in createStep.
   */
  private static final Map<String, Status> JBEHAVE_TO_ALM_STATUS_MAP;

  static {
    JBEHAVE_TO_ALM_STATUS_MAP = ImmutableMap.<String, Status>builder().
        put("successful", Status.PASSED).
        put("failed", Status.FAILED).
        put("notPerformed", Status.NO_RUN).
        build();
  }

  @Override
  public List<DefaultTestCase> create(Scenario scenario, BulkUpdateParameters params, ProjectMappings projectMappings, DefectParameters defectParameters) throws Exception {
    List<AlmMapping> testMappings = projectMappings.getTestCaseMappings();
    List<AlmMapping> stepMappings = projectMappings.getTestStepMappings();
    String title = scenario.getTitle();
    Examples examples = scenario.getExamples();

    // When examples are present, the scenario's own steps are ignored, and each example becomes a
    // separate case sharing the scenario title.
    if (examples != null) {
      List<DefaultTestCase> testCases = new ArrayList<>();
      List<Example> exampleResults = examples.getExamples();
      if (exampleResults != null && !exampleResults.isEmpty()) {
        for (Example exampleResult : exampleResults) {
          testCases.add(createCase(title, exampleResult.getSteps(), testMappings, stepMappings, defectParameters));
        }
        return testCases;
      } else {
        // An examples block with no items yields no cases at all, not one case without steps.
        LOGGER.warn("Examples does not contain any items");
        return Collections.emptyList();
      }
    } else {
      return Arrays.asList(createCase(title, scenario.getSteps(), testMappings, stepMappings, defectParameters));
    }
  }

  private DefaultTestCase createCase(String title, List<Step> steps, List<AlmMapping> testMappings, List<AlmMapping> stepMappings, DefectParameters defectParameters) {
    DefaultTestCase model = new DefaultTestCase(title);
    model.setMappings(testMappings);
    model.setDefectParameters(defectParameters);
    // Without steps, calculateCaseStatus is skipped and the case keeps whatever status
    // DefaultTestCase starts with.
    if (steps != null && !steps.isEmpty()) {
      List<DefaultTestStep> stepModels = steps.stream().map(step -> createStep(step, stepMappings)).collect(Collectors.toList());
      model.getTestSteps().addAll(stepModels);
      model.setStatus(calculateCaseStatus(stepModels));
    } else {
      LOGGER.warn("Scenario: " + title + " does not contain any steps");
    }

    return model;
  }

  private DefaultTestStep createStep(Step step, List<AlmMapping> stepMappings) {
    DefaultTestStep stepModel = new DefaultTestStep(step.getValue());
    stepModel.setMappings(stepMappings);

    Status stepStatus = JBEHAVE_TO_ALM_STATUS_MAP.get(step.getOutcome());
    if (stepStatus == null) {
      stepStatus = Status.N_A;
    }
    stepModel.setStatus(stepStatus);

    String failure = step.getFailure();
    // StringUtils.isEmpty treats null and "" alike, so the actual result is set only for real
    // failure text.
    if (!StringUtils.isEmpty(failure)) {
      stepModel.setActual(failure);
    }
    return stepModel;
  }

  /**
   * Called only with a non-empty list, and a single FAILED step decides the case at once.
   * Otherwise every step that is not PASSED counts as skipped. For PASSED, N_A, PASSED, skipped is
   * 1 of 3 and the case is PASSED. For NO_RUN, N_A, skipped equals total and the case is NO_RUN.
   */
  private Status calculateCaseStatus(List<DefaultTestStep> stepModels) {
    int skipped = 0;
    int total = stepModels.size();
    for (DefaultTestStep testStepModel : stepModels) {
      Status status = testStepModel.getStatus();
      switch (status) {
        case PASSED:
          break;
        case FAILED:
          return Status.FAILED;
        default:
          skipped++;
          break;
      }
    }

    return (skipped == total) ? Status.NO_RUN : Status.PASSED;
  }
}
