/*
 * Defines two TestNG tests that share one remote WebDriver per class instance and expose it
 * through WebDriverTest. One records a step and a log line, and the other fails with "boom".
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.util.CurrentTest;
import com.ixtaren.bumblebee.annotations.webdriver.WebDriverTest;

import java.net.URL;

import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Sample TestNG tests with a WebDriver, run by TestNgExportTest.
 */
@Bumblebee(testplan = "Plan", testlab = "Lab", testset = "NG")
public class SampleNgCases implements WebDriverTest {

    /**
     * Set by the export test before TestNG creates the class.
     */
    static String webDriverUrl;
    private RemoteWebDriver driver;

    /**
     * Both tests use one driver opened here, so the class creates a single session, wd1.
     */
    @BeforeClass
    public void open() throws Exception {
        driver = new RemoteWebDriver(new URL(webDriverUrl + "/wd/hub"), new DesiredCapabilities());
    }

    @AfterClass
    public void quit() {
        // Quitting here sends the one DELETE the export test expects.
        driver.quit();
    }

    @Override
    public RemoteWebDriver getWebDriver() {
        return driver;
    }

    @Test
    public void passes() {
        CurrentTest.step("check").actual("ok");
        CurrentTest.log("ng line");
    }

    @Test
    @Bumblebee(testname = "ng failing")
    public void fails() {
        Assert.fail("boom");
    }
}
