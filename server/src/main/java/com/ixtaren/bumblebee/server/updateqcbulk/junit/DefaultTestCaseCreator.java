/*
 * Turns one parsed JUnit test case into a DefaultTestCase that holds exactly one test step. The
 * status comes first from a skipped marker, then from an error or failure, and otherwise is
 * passed. The step's actual text follows the same order. Test case mappings go on the case, test
 * step mappings go on the step, and the defect parameters are passed through unchanged.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.Error;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.Failure;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.Skipped;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Default {@link JUnitTestCaseCreator} implementation.
 * Default implementation is a singleton.
 */
public enum DefaultTestCaseCreator implements JUnitTestCaseCreator {
    /**
     * The single enum constant is the shared creator; it keeps no state between calls.
     */
    THE_INSTANCE;

    @Override
    public DefaultTestCase create(
            TestCase testCase,
            ProjectMappings projectMappings,
            DefectParameters defectSettings
    ) {
        DefaultTestCase caseModel = new DefaultTestCase(testCase.getMethodName());
        // Rounds the reported time to the nearest whole unit, so 1.6 becomes 2 and 1.4 becomes 1.
        caseModel.setDuration(Math.round(testCase.getTime()));
        caseModel.setDescription(testCase.getClassName());
        caseModel.setDefectParameters(defectSettings);
        List<AlmMapping> mappings = projectMappings.getTestCaseMappings();
        caseModel.setMappings(mappings);
        // The same status is set on the case and on its only step, so the two always agree.
        Status status = getStatus(testCase);
        caseModel.setStatus(status);
        String message = getMessage(testCase);
        // A passing test has no message, so the step's actual value is null in that case.
        DefaultTestStep step = new DefaultTestStep("[JUnit] Test Results");
        caseModel.addTestStep(step);
        step.setActual(message);
        List<AlmMapping> stepMappings = projectMappings.getTestStepMappings();
        step.setMappings(stepMappings);
        step.setStatus(status);
        return caseModel;
    }

    /**
     * Skipped is checked before error and failure, so a case marked both skipped and failed is
     * reported as NO_RUN.
     */
    private Status getStatus(TestCase testCase) {
        Skipped skipped = testCase.getSkipped();
        if (skipped != null) {
            return Status.NO_RUN;
        }
        Error error = testCase.getError();
        Failure failure = testCase.getFailure();
        return ((error != null) || (failure != null))
                ? Status.FAILED
                : Status.PASSED;
    }

    /**
     * Checks in the same order as getStatus so the message matches the status. For an error or
     * failure, a null or empty text falls back to its message: text "" with message "boom" gives
     * "boom". A skipped message is returned as is, even when it is null.
     */
    private String getMessage(TestCase testCase) {
        Skipped skipped = testCase.getSkipped();
        if (skipped != null) {
            return skipped.getMessage();
        }
        Error error = testCase.getError();
        if (error != null) {
            String errorText = error.getText();
            return StringUtils.isNotEmpty(errorText) ? errorText : error.getMessage(); 
        }
        Failure failure = testCase.getFailure();
        if (failure != null) {
            String failureText = failure.getText();
            return StringUtils.isNotEmpty(failureText) ? failureText : failure.getMessage(); 
        }
        return null;
    }
}
