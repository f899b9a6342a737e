/*
 * Uploads one test case result to an ALM test lab: it finds or creates the test instance for the
 * test in the given set, creates runs for it through the helper and then hands the instance and
 * test case to the defect handler.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.bumblebee.server.alm.defect.DefectsHandler;
import com.ixtaren.bumblebee.server.model.DataDrivenTestCase;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTestLabUploader implements TestLabUploader {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestLabUploader.class);

    private final TestLabHelper testLabHelper;
    private final DefectsHandler defectHandler;

    public DefaultTestLabUploader(final TestLabHelper testLabHelper, final DefectsHandler defectsHandler) {
        this.testLabHelper = testLabHelper;
        this.defectHandler = defectsHandler;
    }

    @Override
    public Run uploadToTestLab(final TestSet testSet, final Test test, final List<DesignStep> designSteps, final TestCase<?> testCase) {
        final String testName = testCase.getName();
        LOGGER.info("Updating TestLab entries for test: {}", testName);

        final TestInstance testInstance = testLabHelper.findOrCreateTestInstance(testSet, test, testCase.getMappings());
        // For a data-driven test case, each of its runs becomes its own ALM run on the same
        // instance, ahead of the run for the test case itself.
        if (testCase instanceof DataDrivenTestCase) {
            final DataDrivenTestCase<?, ?> dataDrivenCase = (DataDrivenTestCase<?, ?>) testCase;
            for (final TestCase<?> run : dataDrivenCase.getRuns()) {
                testLabHelper.createRun(testInstance, designSteps, run);
            }
        }

        final Run run = testLabHelper.createRun(testInstance, designSteps, testCase);
        // Defects are handled only after the runs are created, and the run of the outer test case
        // is the one returned.
        defectHandler.handle(testInstance, testCase);
        return run;
    }

}
