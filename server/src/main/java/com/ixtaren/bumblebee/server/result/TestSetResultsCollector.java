/*
 * Collects results for a test lab folder and every test set below it, found recursively through
 * the lab helper. For each test set it builds a TestSetResult named by path, backslash and name,
 * then fetches that set's test instances. It adds the results the TestResultsCollector returns for
 * those instances, and keeps the order in which the helper lists the sets.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.server.alm.AlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.DefaultAlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.TestSetWithPath;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Collects test execution results from the provided test set path.
 */
@Component
public class TestSetResultsCollector implements ResultsCollector<TestLabPath> {

    private static Logger LOGGER = LoggerFactory.getLogger(TestSetResultsCollector.class);

    private final TestResultsCollector testResultsCollector;
    private final AlmHelperFactory helperFactory;

    public TestSetResultsCollector() {
        this(DefaultAlmHelperFactory.THE_INSTANCE, DefaultTestResultsCollector.THE_INSTANCE);
    }

    TestSetResultsCollector(AlmHelperFactory helperFactory, TestResultsCollector testResultsCollector) {
        this.helperFactory = helperFactory;
        this.testResultsCollector = testResultsCollector;
    }

    @Override
    public List<TestSetResult> collect(TestLabPath labPath, AlmClient client) throws Exception {

        LOGGER.debug("Fetching test results from testSet: " + labPath);
        // Every set found below the path gets an entry, even one without instances, which then
        // carries no test results.
        List<TestSetWithPath> testSets = helperFactory.createLabHelper(client).getTestSetsRecursively(labPath);
        List<TestSetResult> results = new ArrayList<>(testSets.size());
        for (TestSetWithPath testSet : testSets) {
            TestSetResult setResult = new TestSetResult(testSet.getPath() + "\\" + testSet.getName());
            List<TestInstance> instances = client.getTestLabRepository().getTestInstances(testSet);
            // All instances of a set are passed in a single call, unlike the per-instance calls in
            // TestPlanResultsCollector.
            setResult.addTestResults(testResultsCollector.collect(instances, client));

            results.add(setResult);
        }

        return results;
    }
}
