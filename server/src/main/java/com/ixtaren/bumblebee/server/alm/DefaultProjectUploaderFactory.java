/*
 * Wires up a ProjectUploader for one AlmClient: plan and lab helpers, a test lab uploader whose
 * defect handler shares the statistics service, and a test case uploader. Each call builds a fresh
 * set of objects.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.server.alm.defect.DefaultDefectHandler;
import com.ixtaren.bumblebee.server.mappings.MappingsHelper;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;

public enum DefaultProjectUploaderFactory implements ProjectUploaderFactory {

    THE_INSTANCE;


    @Override
    public ProjectUploader create(
            AlmClient almClient,
            MappingsHelper mappingsHelper,
            final UploadStatisticService uploadStatsCollector
    ) {
        TestPlanHelper testPlanHelper = new DefaultTestPlanHelper(almClient);
        TestLabHelper testLabHelper = new DefaultTestLabHelper(almClient);
        TestLabUploader testLabUploader = new DefaultTestLabUploader(testLabHelper,
                new DefaultDefectHandler(almClient.getDefectRepository(), uploadStatsCollector));
        // Version control is queried once here, and that flag then decides for this uploader
        // whether tests are checked out and in.
        TestCaseUploader testCaseUploader = new DefaultTestCaseUploader(almClient.getCustomizationRepository().isVersionControlEnabled(), testPlanHelper, mappingsHelper, testLabUploader);
        return new DefaultProjectUploader(testCaseUploader, testLabHelper, mappingsHelper, uploadStatsCollector);
    }
}
