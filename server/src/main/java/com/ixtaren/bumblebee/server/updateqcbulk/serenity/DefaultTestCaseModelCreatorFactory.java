/*
 * Single shared factory that builds a new DefaultTestCaseModelCreator, bound to the given
 * mappings, on each call.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

public enum DefaultTestCaseModelCreatorFactory implements TestCaseModelCreatorFactory {
	THE_INSTANCE;
	
	@Override
	public TestCaseModelCreator create(ProjectMappings mappings) {
		return new DefaultTestCaseModelCreator(mappings);
	}
	
}
