/*
 * Uploads a test case's result to a test set for a test plan test and its design steps, returning
 * a Run.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.List;

public interface TestLabUploader {

    Run uploadToTestLab(TestSet testSet, Test testPlanTest, List<DesignStep> designSteps, TestCase<?> upstreamTestCase);
}
