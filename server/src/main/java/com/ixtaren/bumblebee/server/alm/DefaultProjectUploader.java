/*
 * Uploads every suite of a project to ALM and returns each test case it tried, marked OK or ERROR.
 * It checks the daily upload limit once, then handles each suite in turn. For each suite it
 * asserts mappings and prepares the test lab folder and test set, unless a case in the suite is
 * immutable-lab. It then hands each case to the TestCaseUploader. All results go to the statistics
 * service after the last suite.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.bumblebee.server.mappings.MappingsHelper;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.model.Suite;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultProjectUploader implements ProjectUploader {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultProjectUploader.class);

    private final TestCaseUploader testCaseUploader;
    private final TestLabHelper testLabHelper;
    private final MappingsHelper mappingsHelper;
    private final UploadStatisticService uploadStatsService;

    public DefaultProjectUploader(final TestCaseUploader testCaseUploader,
                                  final TestLabHelper testLabHelper,
                                  final MappingsHelper mappingsHelper,
                                  final UploadStatisticService uploadStatsService) {
        this.testCaseUploader = testCaseUploader;
        this.testLabHelper = testLabHelper;
        this.mappingsHelper = mappingsHelper;
        this.uploadStatsService = uploadStatsService;
    }


    @Override
    public List<TestCase<?>> upload(final Project<?> project) {
        // Checked once, before any suite is processed.
        uploadStatsService.assertDailyUploadLimit();

        List<TestCase<?>> exportedCases = new ArrayList<>();

        List<? extends Suite<?>> suites = project.getSuites();
        for (Suite<?> suite: suites) {
            // Mappings are checked per suite, just before that suite uploads; if this throws,
            // later suites and the statistics call are not reached.
            mappingsHelper.assertMappings(suite);
            upload(project, suite, exportedCases);
        }

        // Gets failed cases as well as successful ones, since both are collected.
        uploadStatsService.addUploadResults(exportedCases);

        return exportedCases;
    }

    private void upload(final Project<?> project, final Suite<?> suite, final List<TestCase<?>> exportedCases) {
        // A single immutable-lab case skips folder and test set setup for the whole suite, and
        // testSet then stays null for every case in it.
        boolean immutableLab = false;
        for(TestCase<?> testCase: suite.getTestCases()) {
            if(testCase.isImmutableLab()) {
                LOGGER.info("Skipping test lab updates");
                immutableLab = true;
                break;
            }
        }
        TestSet testSet = null;
        if(!immutableLab) {
            TestSetFolder testSetFolder = testLabHelper.getOrCreateFolders(suite.getTestLab());
            // The test set is created or updated in the resolved folder with the suite's mappings
            // before any case uploads into it.
            testSet = testLabHelper.createOrUpdateTestSet(testSetFolder, suite.getTestSet(), suite.getMappings());
        }

        for (TestCase<?> testCase: suite.getTestCases()) {
            try {
                LOGGER.info("Export: Project={}, TestCase={}{}{}, Type={}",
                        project.getProjectName(),
                        testCase.getName(),
                        testCase.isImmutable() ? " (no test plan updates)" : "",
                        testCase.isImmutableLab() ? " (no test lab updates)" : "",
                        testCase.getType());
                // Passes null when the suite has no test plan path.
                testCaseUploader.upload(suite.getTestPlan().orElse(null), testSet, testCase);
                testCase.setExportStatus(com.ixtaren.bumblebee.model.TestCase.ExportStatus.OK);
            } catch (Exception ex) {
                LOGGER.error("Could not upload test case: " + testCase.getName() + ". Error: " + ex.getMessage(), ex);
                testCase.setExportStatus(com.ixtaren.bumblebee.model.TestCase.ExportStatus.ERROR);
                testCase.setExecutionError(ex.getMessage());
            } finally {
                // Added in finally so each case appears in the result whatever its outcome.
                exportedCases.add(testCase);
            }
        }
    }
}
