package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.bumblebee.results.TestResult;

import java.util.List;

/**
 * Interface for retrieving test results of test instances from HP ALM, using provided AlmClient.
 */
public interface TestResultsCollector {

    /**
     * Collects results for the given test instances using an already authenticated client.
     */
    List<TestResult> collect(List<TestInstance> testInstances, AlmClient client);
}
