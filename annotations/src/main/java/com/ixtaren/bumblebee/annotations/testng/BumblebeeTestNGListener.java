package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.config.BumblebeeeConfigurationFactory;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.WebDriverTest;

import java.io.File;

import org.apache.log4j.Logger;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.SessionId;
import org.testng.ITestContext;
import org.testng.ITestListener;
import org.testng.ITestResult;

/**
 * This class listens to testng events (on test success and on test failures).
 * It extracts session id from webdriver object and invokes attachment of screenshot
 */
public class BumblebeeTestNGListener implements ITestListener {

    /**
     * Test context attribute name in testng ITestResult
     */
    public static final String BUMBLEBEE_TEST_CONTEXT_ATTR_NAME = "BumblebeeTestContext";

    /**
     * Logger instance
     */
    private static final Logger LOGGER = Logger.getLogger(BumblebeeTestNGListener.class);

    /**
     * Current test context thread local
     */
    private static final ThreadLocal<TestContext> CURRENT_TEST_CONTEXT = new ThreadLocal<TestContext>() {
        // Each thread gets its own context, so tests running in parallel never share session ids
        // or attachments.
        @Override
        protected TestContext initialValue() {
            return new DefaultTestContext();
        }
    };

    /**
     * Returns the test context for the current thread
     *
     * @return the testcontext for the current thread
     */
    public static TestContext getTestContext() {
        return CURRENT_TEST_CONTEXT.get();
    }

    /**
     * Bumblebee configuration
     */
    private final BumblebeeConfiguration bumblebeeConfiguration;

    /**
     * Constructor using default bumblebee configuration
     */
    public BumblebeeTestNGListener() {
        this(BumblebeeeConfigurationFactory.getConfiguration());
    }

    /**
     * Constructor with custom configuration
     *
     * @param bumblebeeConfiguration bumblebee configuration instance
     */
    BumblebeeTestNGListener(final BumblebeeConfiguration bumblebeeConfiguration) {
        this.bumblebeeConfiguration = bumblebeeConfiguration;
    }

    @Override
    public void onTestSuccess(final ITestResult result) {
        onTestFinish(result, false);
    }

    @Override
    public void onTestFailure(final ITestResult result) {
        onTestFinish(result, true);
    }

    @Override
    public void onTestSkipped(final ITestResult result) {
        resetCurrentTestContext();
        // Resetting first means a skipped test's result gets a fresh, empty context rather than
        // anything gathered before the skip.
        onTestFinish(result, false);
    }


    /**
     * Test failed, but within success percentage
     *
     * @param result ITestResult
     * @see com.ixtaren.bumblebee.annotations.testng.BumblebeeTestNGListener#onTestFinish(org.testng.ITestResult, boolean)
     */
    @Override
    public void onTestFailedButWithinSuccessPercentage(final ITestResult result) {
        onTestFinish(result, true);
    }

    /**
     * Handler method called on test finish
     *
     * @param result     a test result
     * @param hasFailed  true if a failed test
     */
    private void onTestFinish(final ITestResult result, final boolean hasFailed) {
        try {
            final TestContext context = CURRENT_TEST_CONTEXT.get();
            // The context is stored before the WebDriverTest check, so every finished test carries
            // one, even a test with no driver.
            result.setAttribute(BUMBLEBEE_TEST_CONTEXT_ATTR_NAME, context);
            final Object testClassInstance = result.getInstance();
            final String testName = result.getName();
            if (!(testClassInstance instanceof WebDriverTest)) {
                return;
            }
            final RemoteWebDriver driver = ((WebDriverTest) testClassInstance).getWebDriver();
            if (driver != null) {
                final SessionId sessionId = driver.getSessionId();
                if (sessionId != null) {
                    // The session id is recorded whether or not the test failed. It is skipped
                    // only when the driver has already quit.
                    context.setSessionId(sessionId.toString());
                }
                if (hasFailed && bumblebeeConfiguration.isTakeScreenshotOnFail()) {
                    // A null session id means the driver was already quit, so no screenshot can be
                    // taken.
                    if (sessionId == null) {
                        LOGGER.warn("Could not take a screenshot as sessionId is null (which means WebDriver.quit() method was called before). Please make sure WebDriver.quit() method is only called in methods marked with @AfterTest or @AfterClass annotations");
                        return;
                    }
                    final File screenshot = driver.getScreenshotAs(OutputType.FILE);
                    LOGGER.info("Taking screenshot: " + screenshot.getAbsolutePath());
                    context.addAttachment(screenshot);
                }
            } else {
                LOGGER.info("Skipping test: " + testName + " because WebDriver is null");
            }
        } catch (Throwable t) {
            LOGGER.error("An exception occurred while recording webdriver data into test result: " + t.getMessage(),
                t);
        } finally {
            // Runs on every path, including the early returns, so the next test on this thread
            // starts with an empty context.
            resetCurrentTestContext();
        }
    }


    @Override
    public void onTestStart(final ITestResult result) {
        resetCurrentTestContext();
    }

    @Override
    public void onStart(final ITestContext context) {
        // NO-OP

    }
    @Override
    public void onFinish(final ITestContext context) {
        // NO-OP

    }

    /**
     * This method resets current test context.
     * It is invoked on test start, on test skip and after each finished test
     */
    private void resetCurrentTestContext() {
        // A new object replaces the old one instead of clearing it, so a context already stored on
        // a finished result keeps its data.
        CURRENT_TEST_CONTEXT.set(new DefaultTestContext());
    }
}
