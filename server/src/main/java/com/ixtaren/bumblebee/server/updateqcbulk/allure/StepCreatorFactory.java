package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

/**
 * StepCreator factory
 *
 */
@FunctionalInterface
public interface StepCreatorFactory {

	/**
	 * Creates the StepCreator.
	 *
	 * @param parent	the test case
	 * @param projectMappings 	the project mappings
	 * @param attachmentsHelper the attachments helper
	 * @return the step creator
	 */
	StepCreator create(DefaultTestCase parent, ProjectMappings projectMappings, AttachmentsHelper attachmentsHelper);
}
