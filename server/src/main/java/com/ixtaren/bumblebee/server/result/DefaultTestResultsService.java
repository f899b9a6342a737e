/*
 * Turns HP ALM test data into result objects in two ways. getResults opens an authenticated ALM
 * client, finds one test set by path and builds one JUnit-style TestSuite per test instance. Each
 * suite is filled from the instance's last run, or, when the instance has no run, from the test's
 * design steps marked as skipped. getResultsEx opens a client the same way and hands it to one of
 * two injected ResultsCollector beans, chosen by which path parameter is set. Each call creates
 * and closes its own client, so the service keeps no state between requests.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Status;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.server.AlmClientFactory;
import com.ixtaren.bumblebee.server.DefaultAlmClientFactory;
import com.ixtaren.bumblebee.server.alm.AlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.DefaultAlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.TestLabHelper;
import com.ixtaren.bumblebee.server.dto.GetTestResultsParameters;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.proxy.ModelToSettingsAdapter;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuite;
import com.ixtaren.bumblebee.server.util.AlmUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default implementation of {@link TestResultsService} which connects to HP ALM and returns test execution results.
 */
@Component
public class DefaultTestResultsService implements TestResultsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestResultsService.class);
    /**
     * Run or step statuses that turn a case into a failure; a status in neither this set nor
     * SKIPPED_STATUSES leaves the case as passed.
     */
    private static Set<Status> FAILED_STATUSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(Status.FAILED, Status.BLOCKED, Status.NOT_COMPLETED)));
    /**
     * Statuses that mark a case as skipped instead of failed or passed.
     */
    private static Set<Status> SKIPPED_STATUSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(Status.N_A, Status.NO_RUN)));

    private final AlmClientFactory almClientFactory;
    private final ProxySettingsHandler proxyHandler;
    private final AlmHelperFactory helperFactory;
    private final ResultsCollector<TestLabPath> testSetResultsCollector;
    private final ResultsCollector<TestPlanPath> testPlanResultsCollector;

    @Autowired
    public DefaultTestResultsService(TestSetResultsCollector testSetResultsCollector, TestPlanResultsCollector testPlanResultsCollector) {
        // Spring entry point: uses the shared default client and helper factories and the proxy
        // settings file singleton, with the two collectors injected as beans.
        this(DefaultAlmClientFactory.THE_INSTANCE, ProxySettingsFile.getInstance(), DefaultAlmHelperFactory.THE_INSTANCE,
                testSetResultsCollector, testPlanResultsCollector);
    }

    /**
     * Package-private constructor that takes every collaborator directly, so other factories,
     * proxy handlers and collectors can be supplied.
     */
    DefaultTestResultsService(AlmClientFactory almClientFactory, ProxySettingsHandler proxyHandler, AlmHelperFactory helperFactory,
                              ResultsCollector<TestLabPath> testSetResultsCollector,
                              ResultsCollector<TestPlanPath> testPlanResultsCollector) {
        this.almClientFactory = almClientFactory;
        this.proxyHandler = proxyHandler;
        this.helperFactory = helperFactory;
        this.testSetResultsCollector = testSetResultsCollector;
        this.testPlanResultsCollector = testPlanResultsCollector;
    }

    @Override
    public List<TestSuite> getResults(GetTestResultsParameters parameters) throws Exception {
        // Only the test set path is read here; a test plan path in the parameters is ignored by
        // this method.
        TestLabPath labPath = new TestLabPath(parameters.getTestSetPath());
        LOGGER.debug("Fetching test results from testSet: " + labPath);
        // Try-with-resources closes the client on every exit, including the exceptions thrown
        // below; proxy settings are read fresh for each request.
        try (final AlmClient client = almClientFactory.create(parameters, new ModelToSettingsAdapter(proxyHandler.getProxySettings()))) {
            // Authentication must come before any lookup made through the helper or the
            // repositories.
            client.authenticate();
            TestLabHelper labHelper = helperFactory.createLabHelper(client);
            Optional<TestSet> testSet = labHelper.findTestSet(labPath);
            // A missing test set fails the whole call rather than returning an empty list, while
            // an existing set with no instances yields an empty list.
            if (!testSet.isPresent()) {
                throw new BumblebeeException("Could not find a test set with path: " + labPath);
            }
            final TestLabRepository labRepository = client.getTestLabRepository();
            final TestPlanRepository planRepository = client.getTestPlanRepository();
            List<TestInstance> testInstances = labRepository.getTestInstances(testSet.get());

            List<TestSuite> suites = new ArrayList<>(testInstances.size());
            for (TestInstance testInstance : testInstances) {
                // An instance whose test cannot be found aborts the whole request, and the suites
                // already built are discarded.
                final Test test = planRepository.getTest(testInstance.getTestId()).orElseThrow(() ->
                        new BumblebeeException("Could not find corresponding test for the instance: " + testInstance.getId()));
                // The suite package comes from the lab path, with backslashes turned into dots by
                // TestSuiteBuilder. The suite name comes from the test, so two instances of the
                // same test give two suites with the same name.
                TestSuiteBuilder builder = new TestSuiteBuilder(labPath.toString(), test.getName());

                Optional<Run> lastRun = labRepository.getLastRun(testInstance);
                // Only the last run is reported; earlier runs of the instance are not consulted.
                if (lastRun.isPresent()) {
                    addStepResults(builder, testInstance, test, lastRun.get(), labRepository);
                } else {
                    addResultsForNullRun(builder, testInstance, test, planRepository);
                }

                suites.add(builder.build());
            }
            return suites;
        }
    }

    /**
     * Adds a single case named after the test when the run has no steps, otherwise one case per
     * run step. The status sets decide between failure and skipped, and any other status counts as
     * passed.
     */
    private void addStepResults(TestSuiteBuilder suiteBuilder, TestInstance testInstance, Test test, Run run, TestLabRepository labRepo) {

        final long runDuration = run.getDuration();
        final List<RunStep> runSteps = labRepo.getRunSteps(run);
        if (runSteps.isEmpty()) {
            final TestCaseBuilder caseBuilder = suiteBuilder.addTestCase(test.getName()).time(runDuration);
            final Status status = run.getStatus();
            if (FAILED_STATUSES.contains(status)) {
                caseBuilder.failure("Failed. HP ALM status: " + status.getValue());
            } else if (SKIPPED_STATUSES.contains(status)) {
                caseBuilder.skipped();
            }
        } else {
            final int stepsSize = runSteps.size();
            // Splits the run duration evenly over the steps using integer division, so a run of 10
            // over 3 steps gives each step a time of 3. stepsSize is at least 1 here because the
            // empty case is handled above.
            final int avgStepDuration = Math.round(runDuration/stepsSize);
            for (RunStep runStep : runSteps) {
                final Status status = runStep.getStatus();
                final TestCaseBuilder caseBuilder = suiteBuilder.addTestCase(runStep.getName()).time(avgStepDuration);
                if (FAILED_STATUSES.contains(status)) {
                    // HTML tags in the step's actual result are stripped before it goes into the
                    // failure text.
                    caseBuilder.failure("Failed. HP ALM status: " + status.getValue() + ". Step 'Actual': " + AlmUtils.stripHtmlTags(runStep.getActual()));
                } else if (SKIPPED_STATUSES.contains(status)) {
                    caseBuilder.skipped();
                }
                // Every step case, whatever its status, gets its expected and actual texts as
                // system output.
                caseBuilder.systemOut(createSystemOut(runStep.getExpected(), runStep.getActual()));
            }
        }
    }

    /**
     * With no run, nothing has executed, so every case is skipped. It adds one case per design
     * step of the test, or one named after the test if it has none; time() is never called for
     * these cases.
     */
    private void addResultsForNullRun(TestSuiteBuilder suiteBuilder, TestInstance instance, Test test, TestPlanRepository planRepo) {
        final List<DesignStep> designSteps = planRepo.getDesignSteps(test);
        if (designSteps.isEmpty()) {
            suiteBuilder.addTestCase(test.getName()).skipped();
        } else {
            for (DesignStep designStep : designSteps) {
                suiteBuilder.addTestCase(designStep.getName()).skipped();
            }
        }
    }

    @Override
    public List<TestSetResult> getResultsEx(GetTestResultsParameters parameters) throws Exception {
        final String testSetPath = parameters.getTestSetPath();
        final String testPlanPath = parameters.getTestPlanPath();
        // Rejects the request, before any client is created, when both paths are null or empty.
        if (StringUtils.isEmpty(testPlanPath) && StringUtils.isEmpty(testSetPath)) {
            throw new BumblebeeException("Either testPlanPath or testSetPath parameter must be provided");
        }

        try (AlmClient client = almClientFactory.create(parameters, new ModelToSettingsAdapter(proxyHandler.getProxySettings()))) {
            client.authenticate();
            // When both paths are given, the test plan path wins; the test set collector is used
            // only when the plan path is empty.
            if (StringUtils.isEmpty(testPlanPath)) {
                return testSetResultsCollector.collect(new TestLabPath(testSetPath), client);
            }
            return testPlanResultsCollector.collect(new TestPlanPath(testPlanPath), client);
        }
    }

    /**
     * Produces "Expected:", newline, expected text, newline, "Actual:", newline, actual text, with
     * HTML tags stripped from both parts.
     */
    private String createSystemOut(String expected, String actual) {
        return new StringBuilder("Expected:\n").append(AlmUtils.stripHtmlTags(expected)).append("\n")
                .append("Actual:\n").append(AlmUtils.stripHtmlTags(actual)).toString();
    }
}
