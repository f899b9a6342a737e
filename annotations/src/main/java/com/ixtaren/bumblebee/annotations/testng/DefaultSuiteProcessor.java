/*
 * Converts a finished TestNG suite into Bumblebee TestSuite models. processSuite collects every
 * result of each @Test method into one TestNG result map and groups them by test class in
 * first-seen order. For each class it builds either one suite whose steps are the class's methods
 * (when the class's Bumblebee annotation sets hasSteps) or one suite per individual result. Names,
 * ids, plan, lab, set and parameters come from BumblebeeValuesGetter; steps, logs and the session
 * id come from a TestContext stored on the result; session data comes from the optional remote
 * TestTool. Files found along the way pile up in the shared attachments list, equal suites are
 * merged at the end, and close releases the test tool.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.ActualFieldValueCreator;
import com.ixtaren.bumblebee.annotations.Bumblebee;
import com.ixtaren.bumblebee.annotations.BumblebeeTestStep;
import com.ixtaren.bumblebee.annotations.BumblebeeValuesGetter;
import com.ixtaren.bumblebee.annotations.Parameter;
import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.annotations.util.StepToTestStepConverter;
import com.ixtaren.bumblebee.annotations.util.TestCaseUtils;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.TestStatus;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.annotations.webdriver.TestToolFactory;
import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestStep;
import com.ixtaren.bumblebee.model.TestSuite;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.testng.IResultMap;
import org.testng.ISuite;
import org.testng.ISuiteResult;
import org.testng.ITestClass;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.internal.ConstructorOrMethod;

/**
 * An instance keeps collecting attachments across calls to processSuite, so getAttachments
 * reflects every suite processed so far.
 */
public class DefaultSuiteProcessor implements SuiteProcessor, AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger(DefaultSuiteProcessor.class);

    /**
     * Fixed once the class is initialised. Any TestNG status code missing from this map is
     * reported as N_A by getTestCaseStatus.
     */
    static final Map<Integer, Status> TESTNG_STATUS_TO_BUMBLEBEE_MAP;

    static {
        Map<Integer, Status> tempMap = new HashMap<>();
        tempMap.put(ITestResult.SUCCESS, Status.PASSED);
        tempMap.put(ITestResult.FAILURE, Status.FAILED);
        tempMap.put(ITestResult.SKIP, Status.NO_RUN);
        tempMap.put(ITestResult.SUCCESS_PERCENTAGE_FAILURE, Status.NOT_COMPLETED);
        TESTNG_STATUS_TO_BUMBLEBEE_MAP = Collections.unmodifiableMap(tempMap);
    }

    private final BumblebeeConfiguration configuration;

    /**
     * Files from context steps, test contexts and step collectors, gathered over the processor's
     * lifetime and never cleared.
     */
    private final List<File> attachments = new ArrayList<>();
    private final TestTool testTool;

    public DefaultSuiteProcessor(BumblebeeConfiguration configuration, TestToolFactory testToolFactory) {
        this.configuration = Objects.requireNonNull(configuration);
        // The factory may return null when there is no remote configuration. updateRemoteTool and
        // close check for that, and the possibly null tool is also passed to
        // TestStepResultCollector.
        this.testTool = testToolFactory.create(configuration.getRemoteTestToolConfiguration());
        if (testTool == null) {
            LOGGER.info("No remote test tool configuration. Cannot fetch data from remote test tool");
        }
    }

    @Override
    public List<TestSuite> processSuite(ISuite suite) throws Exception {
        List<TestSuite> bumblebeeSuites = new ArrayList<>();

        Map<String, ISuiteResult> suiteResults = suite.getResults();

        // LinkedHashMap keeps classes in first-seen order, so the suites come out in that order.
        // Because this map spans all entries of suiteResults, a class seen in several contexts
        // gets a single list holding the methods from each.
        Map<ITestClass, List<MethodInfo>> methods = new LinkedHashMap<>();
        for (Map.Entry<String, ISuiteResult> entry : suiteResults.entrySet()) {
            LOGGER.info("Suite: " + entry.getKey());

            ITestContext context = entry.getValue().getTestContext();
            // The success-percentage map is used as the accumulator: failed, passed and skipped
            // results are added into it, so map.getResults(testMethod) later returns every outcome
            // of a method as one set. This writes into the context's own result map.
            IResultMap map = context.getFailedButWithinSuccessPercentageTests();
            addResultsToMap(
                    map,
                    context.getFailedTests().getAllResults()
            );
            addResultsToMap(
                    map,
                    context.getPassedTests().getAllResults()
            );
            addResultsToMap(
                    map,
                    context.getSkippedTests().getAllResults()
            );
            for (ITestNGMethod testMethod : context.getAllTestMethods()) {
                // Only methods TestNG reports as tests become MethodInfo entries; other methods
                // are left out entirely.
                if (!testMethod.isTest()) {
                    LOGGER.debug("Skipping test method: " + testMethod.getMethodName() + " as it is not marked with @Test annotation");
                    continue;
                }

                ITestClass testClass = testMethod.getTestClass();
                Set<ITestResult> methodResults = map.getResults(testMethod);
                // A method without results in this context adds nothing, so a class whose methods
                // produced no results gets no suite.
                if (methodResults == null) {
                    LOGGER.debug("No results for method: " + testMethod.getMethodName());
                    continue;
                }
                MethodInfo methodInfo = new MethodInfo(testMethod, methodResults);
                List<MethodInfo> testMethods = methods.get(testClass);
                if (testMethods == null) {
                    testMethods = new ArrayList<>();
                    methods.put(testClass, testMethods);
                }
                testMethods.add(methodInfo);
            }
        }

        for (Map.Entry<ITestClass, List<MethodInfo>> entry : methods.entrySet()) {
            List<TestSuite> suites = createSuites(suite.getName(), entry.getKey(), entry.getValue());
            if (suites != null) {
                bumblebeeSuites.addAll(suites);
            }
        }

        // Classes and individual results each produce their own suite, so suites equal under
        // TestSuite.equals are folded together before returning.
        return mergeDuplicateSuites(bumblebeeSuites);
    }

    /**
     * Returns the live list, so the caller sees later additions and can change its contents.
     */
    public List<File> getAttachments() {
        return attachments;
    }

    /**
     * Chooses between two shapes. An unset hasSteps counts as false. For example, a class with
     * hasSteps and three methods gives one suite holding one case with three steps. Without
     * hasSteps, a method invoked twice gives two suites of one case each.
     */
    private List<TestSuite> createSuites(String suiteName, ITestClass testClass, List<MethodInfo> allMethods)
            throws IOException {

        Class<?> realClass = testClass.getRealClass();
        Bumblebee classAnnotation = realClass.getAnnotation(Bumblebee.class);
        if (classAnnotation != null && classAnnotation.hasSteps().toBoolean(false)) {
            List<TestSuite> suites = new ArrayList<>(1);
            // Only the class annotation is used here, and no test context, because the class as a
            // whole becomes a single test case.
            TestSuite suite = createSuiteForTestWithSteps(suiteName, testClass, new BumblebeeValuesGetter(classAnnotation, null, configuration, null), allMethods);
            if (suite != null) {
                suites.add(suite);
            }
            return suites;
        } else {
            List<TestSuite> suites = new ArrayList<>();

            for (MethodInfo method : allMethods) {
                for (ITestResult result : method.results) {
                    ITestNGMethod testMethod = method.method;
                    ConstructorOrMethod constrOrMethod = testMethod.getConstructorOrMethod();
                    TestSuite suite = createTestSuite(suiteName, constrOrMethod, result);
                    if (suite != null) {
                        suites.add(suite);
                    }
                }
            }
            return suites;
        }
    }

    /**
     * The case is named after the class unless the annotation supplies a test name. Returns null
     * when TestCaseUtils decides the case is to be skipped.
     */
    private TestSuite createSuiteForTestWithSteps(String suiteName, ITestClass testClass, BumblebeeValuesGetter valuesGetter, List<MethodInfo> allMethods)
            throws IOException {

        TestSuite testSuite = new TestSuite();
        testSuite.setName(suiteName);
        testSuite.setTestPlan(valuesGetter.getTestplan());
        testSuite.setTestLab(valuesGetter.getTestlab());
        testSuite.setTestSet(valuesGetter.getTestset());
        TestNgCase testNgCase = new TestNgCase(testClass.getRealClass().getName());
        testSuite.addTestCase(testNgCase);
        applyAnnotations(testNgCase, valuesGetter);

        if (TestCaseUtils.shallSkipTestCase(testNgCase.getName(), testNgCase.isEnabled(), testSuite.getTestPlan(), testSuite.getTestLab(), testSuite.getTestSet(), testNgCase.getAlmIds())) {
            return null;
        }
        // Replaces the value applyAnnotations set: here an unset overwrite flag counts as true, so
        // step-based cases do not preserve steps by default.
        testNgCase.setPreserveSteps(!valuesGetter.isOverwriteAlmSteps().toBoolean(true));
        testSuite.setParameters(testNgCase.getParameters());

        // Passed steps are not counted separately; setTestCaseStatus receives the total as
        // allMethods.size(). Any status other than PASSED, FAILED or NO_RUN is counted as unknown.
        int unknown = 0;
        int failed = 0;
        int skipped = 0;
        // Zero means not yet seen. For example, methods running 1000–1500 and then 1600–2000 give
        // a start of 1000, an end of 2000 and a duration of 1000.
        long firstMethodStartTime = 0L;
        long lastMethodEndTime = 0L;
        for (MethodInfo method : allMethods) {

            ConstructorOrMethod ctrOrMethod = method.method.getConstructorOrMethod();
            BumblebeeTestStep testStepAnnotation = getAnnotation(ctrOrMethod, BumblebeeTestStep.class);
            TestStep testStep = new TestStep();
            if (testStepAnnotation == null) {
                testStep.setName(ctrOrMethod.getName());
            } else {
                testStep.setName(testStepAnnotation.name());
                testStep.setDescription(testStepAnnotation.description());
                testStep.setExpectedValue(testStepAnnotation.expected());
            }
            // One collector merges all results of one method, such as repeated invocations, into
            // one step. The status is read only after updateStep has applied what was collected.
            TestStepResultCollector collector = new TestStepResultCollector();
            for (ITestResult stepResult : method.results) {
                // Takes the first result with a non-zero start, following the order of allMethods
                // and each method's time-sorted results. The end value is simply overwritten by
                // every later result.
                if (firstMethodStartTime == 0) {
                    firstMethodStartTime = stepResult.getStartMillis();
                }
                lastMethodEndTime = stepResult.getEndMillis();
                collector.collect(testStep, stepResult, testTool);
            }
            collector.updateStep(testStep);
            testNgCase.addTestStep(testStep);
            Status status = testStep.getStatus();

            switch (status) {
                case PASSED:
                    break;
                case FAILED:
                    failed += 1;
                    break;
                case NO_RUN:
                    skipped += 1;
                    break;
                default:
                    unknown += 1;
            }

            attachments.addAll(collector.getAttachments());
        }

        TestCaseUtils.setTestCaseStatus(testNgCase, allMethods.size(), failed, skipped, unknown);
        setExecutionTimeAndDuration(testNgCase, firstMethodStartTime, lastMethodEndTime);
        return testSuite;
    }

    /**
     * Builds one suite with a single case for one result. It needs a Bumblebee annotation on the
     * declaring class or on the method, and both annotations plus the result's test context are
     * passed to the values getter.
     */
    private TestSuite createTestSuite(String suiteName, ConstructorOrMethod constructorOrMethod, ITestResult testResult)
            throws IOException {
        Class<?> testClazz = constructorOrMethod.getDeclaringClass();
        Bumblebee classAnnotation = testClazz.getAnnotation(Bumblebee.class);
        Bumblebee methodAnnotation = getAnnotation(constructorOrMethod, Bumblebee.class);
        if (classAnnotation == null && methodAnnotation == null) {
            LOGGER.info("Skipping export to ALM for test " + constructorOrMethod.getName() + ": There is no Bumblebee annotation defined for "
                    + testClazz.getName() + "." + constructorOrMethod.getName() + " or " + testClazz);
            return null;
        }

        String testName = testClazz.getName() + "." + constructorOrMethod.getName();
        BumblebeeValuesGetter valuesGetter = new BumblebeeValuesGetter(classAnnotation, methodAnnotation, configuration, getTestContext(testResult));
        // Disabled tests are dropped before anything is built. shallSkipTestCase checks enabled
        // again, together with the other skip criteria.
        if (!valuesGetter.isEnabled().toBoolean(true)) {
            LOGGER.info("Skipping " + testName + " because it is disabled");
            return null;
        }

        TestSuite testSuite = new TestSuite();
        testSuite.setName(suiteName);
        testSuite.setTestPlan(valuesGetter.getTestplan());
        testSuite.setTestLab(valuesGetter.getTestlab());
        testSuite.setTestSet(valuesGetter.getTestset());
        TestNgCase testNgCase = new TestNgCase(testName);
        testSuite.addTestCase(testNgCase);
        applyAnnotations(testNgCase, valuesGetter);

        if (TestCaseUtils.shallSkipTestCase(testNgCase.getName(), testNgCase.isEnabled(), testSuite.getTestPlan(), testSuite.getTestLab(), testSuite.getTestSet(), testNgCase.getAlmIds())) {
            return null;
        }
        // The result is filled only after the skip check, so a skipped case never stops or updates
        // a remote test tool session.
        fillTestCase(testNgCase, testResult);
        testSuite.setParameters(testNgCase.getParameters());
        return testSuite;
    }

    /**
     * An empty or null annotation test name keeps the default case name. An unset enabled flag
     * counts as true, and an unset recursive flag counts as false. Annotation parameters are
     * copied into model parameters in the same order. The case is immutable whenever the
     * configuration does not update the test plan.
     */
    private void applyAnnotations(TestNgCase testNgCase, BumblebeeValuesGetter valuesGetter) {
        String testName = valuesGetter.getTestname();
        if (testName != null && !testName.isEmpty()) {
            testNgCase.setName(testName);
        }
        testNgCase.setDescription(valuesGetter.getDescription());
        testNgCase.setAlmIds(valuesGetter.getAlmid());
        testNgCase.setEnabled(valuesGetter.isEnabled().toBoolean(true));
        testNgCase.setPreserveSteps(!valuesGetter.isOverwriteAlmSteps().toBoolean(false));

        List<Parameter> annotationParams = valuesGetter.getParameters();
        List<com.ixtaren.bumblebee.model.Parameter> bumblebeeParameters = new ArrayList<>(annotationParams.size());
        for (Parameter parameter : annotationParams) {
            bumblebeeParameters.add(new com.ixtaren.bumblebee.model.Parameter(parameter.name(), parameter.value()));
        }
        testNgCase.setParameters(bumblebeeParameters);

        testNgCase.setAlmReqIds(valuesGetter.getAlmReqIds());
        testNgCase.setAlmReqRecursive(valuesGetter.isAlmReqRecursive().toBoolean(false));
        testNgCase.setImmutable(!this.configuration.isUpdateTestPlan());
    }

    /**
     * indexOf relies on TestSuite.equals. The first occurrence is kept, and later equal suites
     * only add their cases. For example, S1, S2, S1' with S1' equal to S1 yields [S1 holding the
     * cases of both, S2].
     */
    private List<TestSuite> mergeDuplicateSuites(List<TestSuite> suites) {
        // Equal suites are merged into one by combining their test cases.
        List<TestSuite> mergedSuites = new ArrayList<>(suites.size());
        for (TestSuite suite : suites) {
            int idx = mergedSuites.indexOf(suite);
            if (idx < 0) {
                mergedSuites.add(suite);
                continue;
            }

            TestSuite mergedSuite = mergedSuites.get(idx);
            mergedSuite.addAllTestCases(suite.getTestCases());
        }
        return mergedSuites;
    }

    /**
     * Adds one "Test Results" step carrying the TestNG status and any stack trace, after any
     * context steps. The case status is calculated only once all steps are in. Every step's start
     * time is then set to the result's start.
     */
    private void fillTestCase(TestNgCase testNgCase, ITestResult testResult)
            throws IOException {
        Status caseStatus = getTestCaseStatus(testResult);

        TestStep testStep = new TestStep();
        testStep.setName("Test Results");
        setErrorIfNeeded(testStep, testResult);
        testStep.setStatus(caseStatus);

        setContextData(testResult, testNgCase, testStep);

        TestCaseUtils.calculateAndSetStatus(testNgCase);
        setExecutionTimeAndDuration(testNgCase, testResult.getStartMillis(), testResult.getEndMillis());
        Date executionTime = new Date(testResult.getStartMillis());
        testNgCase.getTestSteps().forEach((step) -> step.setExecutionStartTime(executionTime));
    }

    /**
     * Step order is the converted context steps first and the result step last; without a context,
     * only the result step is added. Each attachment model uses the file name for both of its
     * fields. updateRemoteTool may replace the step's actual value, so the log is appended
     * afterwards to keep it.
     */
    private void setContextData(ITestResult testResult, TestNgCase testNgCase, TestStep testStep) {
        TestContext testContext = getTestContext(testResult);
        if (testContext == null) {
            testNgCase.addTestStep(testStep);
            return;
        }

        List<Step> steps = testContext.getSteps();
        if (steps != null) {
            for (Step step : steps) {
                testNgCase.addTestStep(StepToTestStepConverter.THE_INSTANCE.convert(step));
                attachments.addAll(step.getAttachments());
            }
        }

        testNgCase.addTestStep(testStep);
        List<File> testAttachments = testContext.getAttachments();
        attachments.addAll(testAttachments);
        List<Attachment> filesToAttachments = new ArrayList<>();

        for (File testAttachment : testAttachments) {
            filesToAttachments.add(new Attachment(testAttachment.getName(), testAttachment.getName()));
        }

        testNgCase.setAttachments(filesToAttachments);

        String sessionId = testContext.getSessionId();
        updateRemoteTool(testStep, sessionId);

        updateActual(testStep, testContext.getLog());
    }

    /**
     * Appends the log below any existing actual value. For example, "abc" plus lines x and y gives
     * "abc\n\nOutput:\nx\ny". A blank actual value gives "Output:\nx\ny".
     */
    private void updateActual(TestStep testStep, List<String> logLines) {
        if (logLines == null || logLines.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder(StringUtils.trimToEmpty(testStep.getActualValue()));
        if (builder.length() > 0) {
            builder.append("\n\n");
        }

        builder.append("Output:\n").append(StringUtils.join(logLines, "\n"));
        testStep.setActualValue(builder.toString());
    }

    /**
     * The session is stopped before its metadata is read. The metadata replaces the step's actual
     * value. Only a PASSED step is reported as passed to the tool; NO_RUN, N_A and every other
     * status are reported as failed.
     */
    private void updateRemoteTool(TestStep testStep, String sessionId){
        if (sessionId == null) {
            LOGGER.info("WebDriver instance returned null for sessionId. Cannot fetch data from remote test tool");
            return;
        }

        if (testTool == null) {
            return;
        }

        testTool.stopTestSession(sessionId);
        testStep.setActualValue(ActualFieldValueCreator.THE_INSTANCE.create(testTool.getTestMetaData(sessionId), testTool.getType().getToolName()));
        testTool.setTestStatus(sessionId, Status.PASSED == testStep.getStatus() ? TestStatus.PASSED : TestStatus.FAILED, testStep.getError());
    }

    /**
     * Looks at the method first. When there is no method, the constructor is expected to be
     * present.
     */
    private <T extends Annotation> T getAnnotation(ConstructorOrMethod ctrOrMethod, Class<T> annotationClass) {
        Method method = ctrOrMethod.getMethod();
        if (method != null) {
            return method.getAnnotation(annotationClass);
        }
        Constructor<?> ctr = ctrOrMethod.getConstructor();
        return ctr.getAnnotation(annotationClass);
    }

    private Status getTestCaseStatus(ITestResult testResult) {
        int testNgStatus = testResult.getStatus();
        Status caseStatus = TESTNG_STATUS_TO_BUMBLEBEE_MAP.get(testNgStatus);
        if (caseStatus != null) {
            return caseStatus;
        }

        return Status.N_A;
    }

    /**
     * Stores the full stack trace as text. A result without a throwable leaves the error unset.
     */
    private void setErrorIfNeeded(TestStep testStep, ITestResult testResult)
            throws IOException {
        Throwable t = testResult.getThrowable();
        if (t != null) {
            try (StringWriter writer = new StringWriter()) {
                t.printStackTrace(new PrintWriter(writer));
                testStep.setError(writer.toString());
            }
        }
    }

    /**
     * Each result is filed under its own method, which is what processSuite looks it up by.
     */
    private void addResultsToMap(IResultMap map, Set<ITestResult> results) {
        for (ITestResult result : results) {
            map.addResult(result, result.getMethod());
        }
    }

    /**
     * The listener stores the context under this attribute. Any value that is not a TestContext is
     * treated as no context.
     */
    private TestContext getTestContext(ITestResult testResult) {
        Object testContextObj = testResult.getAttribute(BumblebeeTestNGListener.BUMBLEBEE_TEST_CONTEXT_ATTR_NAME);
        return testContextObj != null && testContextObj instanceof TestContext ? (TestContext) testContextObj : null;
    }

    /**
     * A non-positive start means unknown, and nothing is set. A non-positive end sets only the
     * start. For example, 1000 and 1800 give a duration of 800.
     */
    private void setExecutionTimeAndDuration(TestNgCase testNgCase, long startTime, long endTime) {
        if (startTime <= 0) {
            return;
        }
        testNgCase.setExecutionStartTime(new Date(startTime));

        if (endTime <= 0) {
            return;
        }
        testNgCase.setDurationInMillis(endTime - startTime);
    }

    /**
     * Copies the result set into a list sorted by ascending start time, so invocations are handled
     * in chronological order.
     */
    private class MethodInfo {

        private final ITestNGMethod method;
        private final List<ITestResult> results;

        public MethodInfo(ITestNGMethod method, Set<ITestResult> results) {
            this.method = method;
            this.results = new ArrayList<>(results);
            Collections.sort(this.results, new TestResultComparator());
        }
    }

    /**
     * Collections.sort is stable, so results with equal start times keep the set's iteration
     * order.
     */
    private static class TestResultComparator implements Comparator<ITestResult> {

        @Override
        public int compare(ITestResult o1, ITestResult o2) {
            long start1 = o1.getStartMillis();
            long start2 = o2.getStartMillis();
            if (start1 > start2) {
                return 1;
            }
            if (start1 < start2) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public void close() throws Exception {
        // Without a remote tool there is nothing to release.
        if (testTool != null) {
            testTool.close();
        }
    }
}
