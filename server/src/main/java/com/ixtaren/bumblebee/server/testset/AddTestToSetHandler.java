/*
 * Defines the contract for placing the ALM tests found under a test plan path into a test set,
 * returning the resulting test instances.
 */
package com.ixtaren.bumblebee.server.testset;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.dto.BaseParameters;

import java.util.List;

public interface AddTestToSetHandler {

    List<TestInstance> add(BaseParameters connectionParameters, TestPlanPath testPath, TestLabPath testSetPath, String testSetSubType) throws Exception;
}
