/*
 * Applies a test case's requirement coverage to an ALM test.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.bumblebee.server.model.TestCase;

public interface RequirementCoverageHandler {

    void handleRequirementCoverage(Test test, TestCase<?> testCase);

}
