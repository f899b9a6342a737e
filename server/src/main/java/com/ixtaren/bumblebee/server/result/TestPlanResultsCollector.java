/*
 * Gathers results for every test under a test plan folder, grouped by the test set each instance
 * belongs to. It lists all tests below the path recursively and fetches each test's instances from
 * the test lab. It then resolves each instance's parent test set and appends that one instance's
 * results to a TestSetResult keyed by the set's full path. Results for one test set are therefore
 * merged across all tests that have instances in it.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.server.alm.AlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.DefaultAlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.TestLabHelper;
import com.ixtaren.bumblebee.server.alm.TestPlanHelper;
import com.ixtaren.bumblebee.server.alm.TestSetWithPath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TestPlanResultsCollector implements ResultsCollector<TestPlanPath> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TestPlanResultsCollector.class);

    private final AlmHelperFactory helperFactory;
    private final TestResultsCollector testResultsCollector;

    /**
     * Default wiring for Spring uses the shared helper factory and test results collector
     * singletons.
     */
    public TestPlanResultsCollector() {
        this(DefaultAlmHelperFactory.THE_INSTANCE, DefaultTestResultsCollector.THE_INSTANCE);
    }

    TestPlanResultsCollector(AlmHelperFactory helperFactory, TestResultsCollector testResultsCollector) {
        this.helperFactory = helperFactory;
        this.testResultsCollector = testResultsCollector;
    }

    @Override
    public List<TestSetResult> collect(TestPlanPath testPlanPath, AlmClient client) throws Exception {
        LOGGER.debug("Getting results for test plan path: " + testPlanPath);
        TestPlanHelper testPlanHelper = helperFactory.createPlanHelper(client);
        TestLabHelper testLabHelper = helperFactory.createLabHelper(client);

        List<Test> tests = testPlanHelper.findAllTestsRecursively(testPlanPath);
        // Keyed by path, backslash, name. LinkedHashMap keeps test sets in the order their first
        // instance is met, which becomes the order of the returned list.
        Map<String, TestSetResult> testSetResultsMap = new LinkedHashMap<>();
        // Parent test sets are cached by cycle id, so each parent set is fetched from ALM only
        // once per call.
        Map<Long, TestSetWithPath> testSetsCache = new HashMap<>();
        for (Test test : tests) {
            List<TestInstance> testInstances = client.getTestLabRepository().getTestInstances(test);
            for (TestInstance testInstance : testInstances) {
                long parentId = testInstance.getCycleId();
                TestSetWithPath testSet = testSetsCache.get(parentId);
                if (testSet == null) {
                    testSet = testLabHelper.getParentTestSet(testInstance);
                    testSetsCache.put(parentId, testSet);
                }
                // Two distinct sets with the same path and name share one key and are merged into
                // a single result.
                String testSetName = testSet.getPath() + "\\" + testSet.getName();
                TestSetResult testSetResult = testSetResultsMap.get(testSetName);
                if (testSetResult == null) {
                    testSetResult = new TestSetResult(testSetName);
                    testSetResultsMap.put(testSetName, testSetResult);
                }
                // Each instance is collected on its own, so results are appended instance by
                // instance in test order.
                testSetResult.addTestResults(testResultsCollector.collect(Arrays.asList(testInstance), client));
            }
        }
        // Tests with no instances add nothing, and a plan folder with no tests gives an empty
        // list.
        return new ArrayList<>(testSetResultsMap.values());
    }
}
