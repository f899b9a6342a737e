package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import io.qameta.allure.entity.TestResult;

/**
 * The factory interface that creates instances of {@link DefaultTestCase} based on
 * {@link TestResult} objects.
 *
 */
public interface CaseFactory {

    /**
     * Creates a test case by converting an instance of {@link TestResult}.
     * 
     * @param testResult
     * @param projectMappings
     * @param defectParams
     * @param attachmentsHelper
     * @return
     */
    DefaultTestCase create(TestResult testResult, ProjectMappings projectMappings,
            DefectParameters defectParams, AttachmentsHelper attachmentsHelper);
}
