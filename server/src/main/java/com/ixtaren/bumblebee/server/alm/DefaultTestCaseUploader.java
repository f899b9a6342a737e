/*
 * Uploads one test case to the test plan and, when a test set is given, records a run in the test
 * lab. Under a lock on the plan path and case, it finds or creates the test. Then, under a lock on
 * the test, it updates the test and its design steps and passes them to the TestLabUploader. When
 * version control is on, the edits are wrapped in a check-out and check-in.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestFolder;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.MappingsHelper;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.util.LocksHelper;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTestCaseUploader implements TestCaseUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestCaseUploader.class);

    private final boolean vcsEnabled;
    private final TestPlanHelper testPlanHelper;
    private final MappingsHelper mappingsHelper;
    private final TestLabUploader testLabUploader;

    public DefaultTestCaseUploader(
            boolean vcsEnabled
            , TestPlanHelper testPlanHelper
            , MappingsHelper mappingsHelper
            , TestLabUploader testLabUploader
    ) {
        this.vcsEnabled = vcsEnabled;
        this.testPlanHelper = testPlanHelper;
        this.mappingsHelper = mappingsHelper;
        this.testLabUploader = testLabUploader;
    }


    @Override
    public Run upload(final TestPlanPath testPlanPath, final TestSet testSet, final TestCase<?> testCase) {
        final String testCaseName = testCase.getName();
        LOGGER.info("Exporting test case: {}", testCaseName);
        // Checked before any lock is taken.
        mappingsHelper.assertMappings(testCase);

        return LocksHelper.THE_INSTANCE.doSynchronized(testPlanPath, testCase, () -> {
            // Get or create the test
            LOGGER.debug("Searching for existing testcase: {}", testCaseName);
            // Without a plan path the test can only be found by ALM ID, so a case with neither
            // cannot be placed.
            if (testPlanPath == null && testCase.getAlmId() <= 0) {
                throw new BumblebeeException("Cannot identify test in ALM: test case: '" + testCase.getName() + "' has no test plan path and no ALM ID");
            }

            Optional<Test> testOptional = testPlanHelper.find(testPlanPath, testCase);
            boolean testExist = testOptional.isPresent();
            // A missing test is created in its plan folder, with folders created as needed.
            // testExist records whether it was found, so a new test is not treated as an update.
            Test test = testOptional
                    .orElseGet(() -> {
                        LOGGER.debug("Adding new test case: {}", testCaseName);
                        TestFolder testFolder = testPlanHelper.getOrCreateFolders(testPlanPath);

                        return testPlanHelper.create(testFolder, testCase);
                    });

            // With no test set the test is left as found or created: attributes and steps are not
            // updated, no run is made, and null is returned.
            if (testSet == null) {
                return null;
            }

            // A second, narrower lock on the test itself guards the update and the run upload.
            return LocksHelper.THE_INSTANCE.doSynchronized(test, () -> {
                List<DesignStep> designSteps = updateTest(test, testCase, testExist);
                return testLabUploader.uploadToTestLab(testSet, test, designSteps, testCase);
            });
        });
    }

    /**
     * updateTest is true only for a test that already existed, so attributes are updated and steps
     * deleted only then; a new test only has steps written.
     */
    private List<DesignStep> updateTest(final Test test, final TestCase<?> testCase, final boolean updateTest) {
        final String testCaseName = testCase.getName();
        LOGGER.debug("Updating test: {}, ID: {}", testCaseName, test.getId());
        testPlanHelper.refresh(test);
        // Set even for immutable cases, before the early return below.
        testCase.setAlmId(test.getId());

        // An existing immutable test is left alone and its current design steps are returned for
        // the run; a new immutable test is still filled in.
        if(updateTest && testCase.isImmutable()) {
            LOGGER.info("Skipping update of immutable test case: {}", testCaseName);
            return testPlanHelper.getDesignSteps(test);
        }

        // Checkout happens before any edit, and check-in happens after the steps are written, or
        // after an edit fails. Requirements are updated after check-in.
        if (vcsEnabled) {
            testPlanHelper.checkoutTest(test);
        }

        List<DesignStep> designSteps;
        try {
            if(updateTest) {
                // Update testplan
                LOGGER.debug("Updating test case attributes");
                testPlanHelper.update(test, testCase);
                // With preserveSteps set, old steps stay and createOrUpdateTestSteps works on top
                // of them.
                if(!testCase.isPreserveSteps()) {
                    testPlanHelper.deleteTestSteps(test);
                }
            }

            // Update Steps
            designSteps = testPlanHelper.createOrUpdateTestSteps(test, testCase);
        } finally {
            if (vcsEnabled) {
                testPlanHelper.checkInTest(test);
            }
        }

        // Outside the try, so this is skipped when the edit threw.
        testPlanHelper.updateRequirements(test, testCase);
        return designSteps;
    }

}
