/*
 * Contract for building one test step model from a parsed Cucumber step, applying the given step
 * field mappings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;

import java.util.List;

public interface StepFactory {

	DefaultTestStep create(Step step, List<AlmMapping> stepMappings);
}
