/*
 * Listens to a JUnit run and exports its results. Each started or ignored test is recorded as a
 * JUnitTestCase, and failures and finishes are passed to the TestHandler for that case. At run end
 * the attachments of all cases and their steps are gathered, and the suites built by the
 * TestSuitesFactory are sent through the BumblebeeClient in one call. testRunStarted must come
 * first, because it creates the case list that the other callbacks use.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.config.BumblebeeeConfigurationFactory;
import com.ixtaren.bumblebee.annotations.junit.DefaultTestHandler;
import com.ixtaren.bumblebee.annotations.junit.DefaultTestSuitesFactory;
import com.ixtaren.bumblebee.annotations.junit.TestHandler;
import com.ixtaren.bumblebee.annotations.junit.TestSuitesFactory;
import com.ixtaren.bumblebee.annotations.testng.DefaultTestContext;
import com.ixtaren.bumblebee.annotations.util.LoggerUtils;
import com.ixtaren.bumblebee.annotations.util.Step;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.DefaultTestToolFactory;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;
import com.ixtaren.bumblebee.annotations.webdriver.TestToolFactory;
import com.ixtaren.bumblebee.model.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

public class BumblebeeJUnitListener extends RunListener {

	private static final Logger LOGGER = Logger.getLogger(BumblebeeJUnitListener.class.getPackage().getName());
	static {
		// Runs once at class load, before any listener instance logs.
		LoggerUtils.setupLog4J();
	}
	
	private final BumblebeeClient client;
	private final BumblebeeConfiguration bumblebeeConfig;
    private List<JUnitTestCase> testCases;

    private final TestHandler testHandler;
    private final TestSuitesFactory testSuitesFactory;
    private final TestToolFactory testToolFactory;
    /**
     * Set only in testRunStarted and only when export is enabled. Being a ThreadLocal, it is seen
     * by testFinished and testRunFinished only on the thread that started the run, and is null
     * elsewhere.
     */
    private final ThreadLocal<TestTool> testTool = new ThreadLocal<TestTool>();

    /**
     * Static, so test code can reach the running test's context through getCurrentTestContext
     * without a listener reference; each thread holds its own.
     */
    private final static ThreadLocal<TestContext> CURRENT_TEST_CONTEXT = new ThreadLocal<TestContext>();

    public BumblebeeJUnitListener() {
    	// No-argument constructor so JUnit can instantiate the listener; it uses the default
    	// client factory and the configuration from BumblebeeeConfigurationFactory.
    	this(DefaultBumblebeeClientFactory.THE_INSTANCE, BumblebeeeConfigurationFactory.getConfiguration());
    }

    BumblebeeJUnitListener(BumblebeeClientFactory bumblebeeClientFactory, 
    					   BumblebeeConfiguration bumblebeeConfiguration) {
    	this(bumblebeeClientFactory,
    		 bumblebeeConfiguration,
    		 new DefaultTestHandler(bumblebeeConfiguration), 
    		 DefaultTestSuitesFactory.THE_INSTANCE,
    		 DefaultTestToolFactory.THE_INSTANCE);
    }

    BumblebeeJUnitListener(BumblebeeClientFactory bumblebeeClientFactory, 
    					   BumblebeeConfiguration bumblebeeConfiguration,
    					   TestHandler testHandler,
    					   TestSuitesFactory testSuitesFactory,
    					   TestToolFactory testToolFactory) {

        LOGGER.debug("Init JUnit Listener");
        // The client is created even when export is disabled in the configuration.
        this.client = bumblebeeClientFactory.create(bumblebeeConfiguration);
        this.bumblebeeConfig = bumblebeeConfiguration;
        this.testHandler = testHandler;
        this.testSuitesFactory = testSuitesFactory;
        this.testToolFactory = testToolFactory;
        // Marks the whole JVM as running JUnit tests by setting a system property.
        System.setProperty(TestType.BUMBLEBEE_TEST_TYPE_PROPERTY_NAME,TestType.JUNIT.getName());
    }

    public static TestContext getCurrentTestContext() {
        return CURRENT_TEST_CONTEXT.get();
    }

    public static void setCurrentTestContext(TestContext testContext) {
        CURRENT_TEST_CONTEXT.set(testContext);
    }
    
    @Override    
    public void testRunStarted(Description description) throws Exception {
        // Recreated on every run and before the enabled check, so testStarted and testIgnored can
        // add to it even when export is disabled.
        testCases = Collections.synchronizedList(new ArrayList<JUnitTestCase>());
        if (!this.bumblebeeConfig.isEnabled()) {
            return;
        }
        this.testTool.set(this.testToolFactory.create(this.bumblebeeConfig.getRemoteTestToolConfiguration()));
    }


    @Override
    public void testStarted(Description description) throws Exception {
        // Each test gets a fresh context before its case is created; testFinished clears it.
        setCurrentTestContext(new DefaultTestContext());
        testCases.add(testHandler.createTestCase(description));
    }


    @Override
    public void testFailure(Failure failure) throws Exception {
    	Description description = failure.getDescription();
    	// A probe holding only the class and method names; indexOf finds the case recorded in
    	// testStarted through JUnitTestCase.equals and takes the first equal entry.
    	JUnitTestCase tc = new JUnitTestCase(description.getClassName(), description.getMethodName());
    	int index = testCases.indexOf(tc);
    	// A failure for which no testStarted was reported has no case, so it is only logged.
    	if (index < 0) {
    	    LOGGER.error("Could not find a test case: " + description.getClassName() + "." + description.getMethodName() +
    	                ". Probably, setup script failed.");
    		return;
    	}
    	JUnitTestCase existing = testCases.get(index);
    	testHandler.testFailure(existing, failure.getException());
    }

    @Override
    public void testFinished(Description description) throws Exception {
    	try{
	        if(!this.bumblebeeConfig.isEnabled()) {
	            // nothing to do when disabled
	            return;
	    	}

	        JUnitTestCase tc = new JUnitTestCase(description.getClassName(),description.getMethodName());
	        int index = testCases.indexOf(tc);
	        if (index < 0) {
	            LOGGER.error("Could not find test case: " + description.getClassName() + "." + description.getMethodName());
	            return;
	        }
	        JUnitTestCase existing = testCases.get(index);
	        // Hands the recorded case, this thread's context and the test tool (null if none was
	        // set) to the handler to complete the case.
	        testHandler.testFinished(existing, description, getCurrentTestContext(), testTool.get());
    	}
    	catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Rethrown after logging so JUnit still sees the error.
            throw e;
        }
    	finally {
    	    // Runs on every path, including the disabled early return, so a context never carries
    	    // over to the next test on this thread.
    	    setCurrentTestContext(null);
    	}
    }

    @Override
    public void testIgnored(Description description) throws Exception {
        // Ignored tests are recorded with status NO_RUN and get no test context.
        JUnitTestCase tc = testHandler.createTestCase(description);
        testCases.add(tc);
        tc.setStatus(Status.NO_RUN);
        LOGGER.info("Skip export of test case as it is marked with Ignore annotation: " + tc);
    }

    @Override
    public void testRunFinished(Result result) throws Exception {
        try {
            if (!this.bumblebeeConfig.isEnabled()) {
                LOGGER.info("Bumblebee has been disabled in configuration --> Results will not be exported to HP ALM");
                return;
            }
            // Collects the attachments of every case and of each of its steps, skipping a case
            // whose step list is null.
            List<File> attachments = new ArrayList<File>();
            for (JUnitTestCase testCase : testCases) {
                attachments.addAll(testCase.getAttachments());
                List<Step> steps = testCase.getSteps();
                if (steps != null) {
                    for (Step step : steps) {
                        attachments.addAll(step.getAttachments());
                    }
                }
            }
            client.sendTestSuitesToAlm(this.testSuitesFactory.create(testCases), attachments);
        }
        catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw e;
        }
        // close test tool
        finally {
            // Closing errors are only logged, so they cannot replace an exception already thrown
            // by the export.
            try {
                TestTool testTool = this.testTool.get();
                if (testTool != null) {
                    testTool.close();
                }
            }
            catch(Exception ex) {
                LOGGER.warn("Could not close test tool: " + ex.getMessage(), ex);
            }
        }

    }

    /**
     * Returns the live list, not a copy.
     */
    List<JUnitTestCase> getTestCases() {
        return testCases;
    }
}
