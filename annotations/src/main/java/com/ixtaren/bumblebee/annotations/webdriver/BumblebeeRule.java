/*
 * A JUnit TestWatcher rule that ties a RemoteWebDriver to each test. When a test starts, it gets a
 * fresh driver from the provider and records that driver's session id in the current test context.
 * When a test fails, it can capture a screenshot file into the context's attachments. When a test
 * finishes, it hands the driver to the close behavior, which quits it by default. The context
 * comes from BumblebeeJUnitListener; if there is none, starting and failed log a warning and
 * return, but the driver is still created and closed.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import com.ixtaren.bumblebee.annotations.BumblebeeJUnitListener;
import com.ixtaren.bumblebee.annotations.util.TestContext;

import java.io.File;

import org.apache.log4j.Logger;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.remote.RemoteWebDriver;

public class BumblebeeRule extends TestWatcher {

    private static final Logger LOGGER = Logger.getLogger(BumblebeeRule.class);
    private final RemoteWebDriverProvider provider;
    /**
     * Replaced on each starting call; getWebDriver returns null until the first test starts.
     */
    private RemoteWebDriver driver;
    private WebDriverCloseBehavior closeBehavior;
    /**
     * False unless set, so no screenshots are taken by default.
     */
    private boolean takeScreenshotOnFail;

    public BumblebeeRule(RemoteWebDriverProvider provider) {
        this.provider = provider;
        this.closeBehavior = QuitDriver.THE_INSTANCE;
    }


    public void setWebDriverCloseBehavior(WebDriverCloseBehavior closeBehavior) {
        this.closeBehavior = closeBehavior;
    }

    public RemoteWebDriver getWebDriver() {
        return driver;
    }

    @Override
    protected void starting(Description description) {
        this.driver = provider.provide();
        TestContext testData = BumblebeeJUnitListener.getCurrentTestContext();
        if (testData == null) {
            LOGGER.warn(new StringBuilder().append("Cannot fetch test context. Please check that ")
                    .append(BumblebeeJUnitListener.class)
                    .append(" is added to maven-surefire-plugin configuration").toString());
            return;
        }
        testData.setSessionId(driver.getSessionId().toString());
    }

    @Override
    protected void failed(Throwable e, Description description) {
        TestContext testData = BumblebeeJUnitListener.getCurrentTestContext();
        if (testData == null) {
            LOGGER.warn(new StringBuilder().append("Cannot fetch test context. Please check that ")
                    .append(BumblebeeJUnitListener.class)
                    .append(" is added to maven-surefire-plugin configuration").toString());
            return;
        }

        if (takeScreenshotOnFail) {
            File file = driver.getScreenshotAs(OutputType.FILE);
            LOGGER.debug("Getting screenshot for test: " + description + ". File: " + file.getAbsolutePath() );
            testData.getAttachments().add(file);
        }
    }

    @Override
    protected void finished(Description description) {
        // Called after success and failure alike, so the driver is closed even when failed
        // returned early for a missing context.
        closeBehavior.close(driver);
    }

    public boolean isTakeScreenshotOnFail() {
        return takeScreenshotOnFail;
    }

    public void setTakeScreenshotOnFail(boolean takeScreenshotOnFail) {
        this.takeScreenshotOnFail = takeScreenshotOnFail;
    }
}
