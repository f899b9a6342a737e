/*
 * Builds the DTO returned to the client after a synchronous upload. For each server-model suite it
 * records the ALM test plan, test lab and test set; for each test case it records the ALM id,
 * export status, error, warnings and step-preservation flag.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.model.ExportMode;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.TestSuite;
import com.ixtaren.bumblebee.server.model.Suite;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.Optional;

public enum ResponseFactory {
    THE_INSTANCE;

    public Project create(com.ixtaren.bumblebee.server.model.Project<?> projectModel) {
        Project project = new Project();
        project.setMode(ExportMode.FULL);
        project.setOffline(project.isOffline());
        for (Suite<?> suite : projectModel.getSuites()) {
            // Suites are added in the server model's order, each created with an empty name.
            TestSuite exportedSuite = project.addNewTestSuite("");
            Optional<TestPlanPath> testPlanPath = suite.getTestPlan();
            // The test plan is optional and stays unset when absent, while the test lab is read
            // unconditionally.
            if (testPlanPath.isPresent()) {
                exportedSuite.setTestPlan(testPlanPath.get().getPath());
            }
            exportedSuite.setTestLab(suite.getTestLab().getPath());
            exportedSuite.setTestSet(suite.getTestSet());
            exportedSuite.setExternalId(suite.getExternalId());
            for (TestCase<?> testCase : suite.getTestCases()) {
                com.ixtaren.bumblebee.model.TestCase exportedCase = exportedSuite.addNewTestCase(testCase.getName());
                exportedCase.setExternalId(testCase.getExternalId());
                // Each exported case carries exactly one ALM id, the one held by the server-model
                // test case.
                exportedCase.setAlmIds(new long[] { testCase.getAlmId() });
                exportedCase.setExportStatus(testCase.getExportStatus());
                exportedCase.setExecutionError(testCase.getExecutionError());
                exportedCase.setWarnings(testCase.getExecutionWarnings());
                exportedCase.setPreserveSteps(testCase.isPreserveSteps());
            }
        }
        return project;
    }
}
