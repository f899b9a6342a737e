/*
 * Contract for turning one scenario element of a parsed feature into a test case model. The caller
 * supplies the feature's background steps, the project mappings and the defect parameters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Element;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.List;

public interface CaseFactory {

	DefaultTestCase create(Feature feature, Element scenario, List<Step> backgroundSteps, ProjectMappings projectMappings,
			DefectParameters defectParams);	
}
