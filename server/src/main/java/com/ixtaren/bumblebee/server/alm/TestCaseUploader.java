/*
 * Uploads one test case against a test plan folder and test set, returning a Run.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.bumblebee.server.model.TestCase;

public interface TestCaseUploader {

    Run upload(TestPlanPath testPlanFolderPath, TestSet testSet, TestCase<?> testCase);

}
