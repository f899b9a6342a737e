/*
 * Contract for building the single suite exported for a Cucumber report from all parsed features,
 * the request parameters and the resolved project mappings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.List;

public interface SuiteFactory {
	
	DefaultSuite create(List<Feature> features, BulkUpdateParameters parameters, ProjectMappings projectMappings);

}
