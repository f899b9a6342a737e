/*
 * Contract for turning one parsed JBehave scenario into test case models, given the bulk-update
 * parameters, the project mappings and the defect settings. One scenario may yield several cases.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.jbehave;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.List;

public interface JBehaveCaseModelCreator {
    public List<DefaultTestCase> create(Scenario scenario, BulkUpdateParameters params, ProjectMappings projectMappings, DefectParameters defectParameters) throws Exception;
}
