/*
 * Converts one parsed JUnit test case into a DefaultTestCase, using the project's mappings and
 * attaching the given defect parameters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

public interface JUnitTestCaseCreator {

    DefaultTestCase create(
            TestCase testCase,
            ProjectMappings projectMappings,
            DefectParameters defectsSettings
    );
}
