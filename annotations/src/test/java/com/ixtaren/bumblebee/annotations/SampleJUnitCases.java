/*
 * Defines two JUnit tests that the export test runs under the listener, with a rule that gives
 * each test a remote WebDriver. One test records a step, a log line and a file attachment, and the
 * other fails with "boom".
 */
package com.ixtaren.bumblebee.annotations;

import static org.junit.Assert.fail;

import com.ixtaren.bumblebee.annotations.util.CurrentTest;
import com.ixtaren.bumblebee.annotations.webdriver.BumblebeeRule;
import com.ixtaren.bumblebee.annotations.webdriver.BumblebeeRuleBuilder;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Sample JUnit tests, run by JUnitExportTest through JUnitCore with the listener.
 */
@Bumblebee(testplan = "Plan", testlab = "Lab", testset = "${set}")
public class SampleJUnitCases {

    /**
     * Set by the export test before the run, because JUnitCore creates the instances itself.
     */
    static String webDriverUrl;

    @Rule
    public BumblebeeRule rule = new BumblebeeRuleBuilder(
            () -> new RemoteWebDriver(url(), new DesiredCapabilities())).setTakeScreenshotOnFailure(true).build();

    @Test
    public void passes() throws Exception {
        // Leads to step "open" with expected value "page", which the export test checks.
        CurrentTest.step("open").expected("page").actual("page");
        CurrentTest.log("line 1");
        File file = File.createTempFile("note", ".txt");
        Files.write(file.toPath(), "hello".getBytes());
        CurrentTest.attach(file);
    }

    @Test
    @Bumblebee(testname = "failing one", testset = "Other")
    public void fails() {
        // The message "boom" becomes the start of the step error.
        fail("boom");
    }

    /**
     * Wraps the checked URL exception so that the driver supplier lambda can call this.
     */
    private static URL url() {
        try {
            return new URL(webDriverUrl + "/wd/hub");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
