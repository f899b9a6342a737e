/*
 * Carries the query parameters for adding a test to a set: the base connection parameters plus a
 * test plan path and a test set path.
 */
package com.ixtaren.bumblebee.server.testset;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.dto.BaseParameters;

import org.springframework.util.MultiValueMap;

public class AddTestToSetParameters extends BaseParameters {

    private final TestPlanPath testPlanPath;
    private final TestLabPath testSetPath;

    public AddTestToSetParameters(MultiValueMap<String, String> allQueryParameters) {
        super(allQueryParameters);
        // Both paths are read through getFirstAndRemove in the constructor, so they are fixed once
        // the object is built.
        testPlanPath = new TestPlanPath(getFirstAndRemove("testPlanPath"));
        testSetPath = new TestLabPath(getFirstAndRemove("testSetPath"));
    }

    public TestPlanPath getTestPlanPath() {
        return testPlanPath;
    }

    public TestLabPath getTestSetPath() {
        return testSetPath;
    }
}
