/*
 * Applies a test case's steps to a run given the test's design steps, and reports which of its
 * steps could not be placed.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;

import java.util.Collections;
import java.util.List;

public interface RunStepsUpdater {

    StepsUpdateResult update(Run run, List<DesignStep> testCaseDesignSteps, TestCase<?> testCase);


    class StepsUpdateResult {
        private final List<? extends TestStep> nonExistingSteps;

        public StepsUpdateResult(List<? extends TestStep> nonExistingSteps) {
            // Null becomes an empty list, so callers can iterate the result without a null check.
            this.nonExistingSteps = nonExistingSteps != null ? nonExistingSteps : Collections.emptyList();
        }

        public List<? extends TestStep> getNonExistingSteps() {
            return nonExistingSteps;
        }
    }
}
