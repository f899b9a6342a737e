package com.ixtaren.bumblebee.server.model;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;

import java.util.List;
import java.util.Optional;

/**
 * Bumblebee report model interface. Represents TestSets in ALM
 */
public interface Suite<T extends TestCase<? extends TestStep>> extends HasMappings {
    /**
     * Returns Test Plan path in ALM. The path may consist of
     * Test Plan and Sub folders. For example: /Test Plan/Sub Folder 1/Sub Folder 2
     *
     * @return Test Plan path in ALM
     */
    Optional<TestPlanPath> getTestPlan();

    /**
     * Returns Test Lab path in ALM. The path may consist of
     * Test Lab and Sub folders. For example: /Test Lab/Sub Folder 1/Sub Folder 2
     *
     * @return Test Lab path in ALM
     */
    TestLabPath getTestLab();

    /**
     * Returns the name of the TestSet in ALM
     *
     * @return name of the TestSet in ALM
     */
    String getTestSet();

    /**
     * Returns the list of test cases
     *
     * @return the list of test cases
     */
    List<T> getTestCases();

    /**
     * Returns the external ID of the suite
     *
     * @return external ID
     */
    String getExternalId();
}
