/*
 * Creates a test case creator configured with one project's field mappings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

public interface TestCaseModelCreatorFactory {
	TestCaseModelCreator create(ProjectMappings mappings);
}
