package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.DefaultTestStep;

import io.qameta.allure.entity.StageResult;
import io.qameta.allure.entity.Step;

/**
 * Creates test steps from Allure results.
 */
public interface StepCreator {
	
	/**
	 * Creates the step.
	 *
	 * @param allureStep 	the allure step result
	 * @return the default test step
	 */
	DefaultTestStep create(Step allureStep);

	/**
	 * Creates the fake step
	 *
	 * @param stageResult 	the stage result
	 * @return the default test step
	 */
	DefaultTestStep createFakeStep(StageResult stageResult);
	
	/**
	 * Creates the before/after step
	 *
	 * @param stageResult 	the stage result
	 * @return the default test step
	 */
	DefaultTestStep createBeforeAfterStep(StageResult stageResult);
}
