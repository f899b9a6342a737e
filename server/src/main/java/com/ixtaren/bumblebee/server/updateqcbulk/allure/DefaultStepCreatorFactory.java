/*
 * Singleton factory that builds one DefaultStepCreator per test case from the project's test-step
 * mappings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

public enum DefaultStepCreatorFactory implements StepCreatorFactory {

	THE_INSTANCE;
	
	/** {@inheritDoc} */
	@Override
	public StepCreator create(DefaultTestCase parent, ProjectMappings projectMappings, AttachmentsHelper attachmentsHelper) {
		// A new creator per call keeps missing-attachment warnings tied to this parent test case.
		return new DefaultStepCreator(parent, projectMappings.getTestStepMappings(), attachmentsHelper);
	}
}
