/*
 * Runs both TestNG sample classes with the Bumblebee listener and reporter. Reports go to a
 * FakeServer and BrowserStack calls go to a ToolsStubServer. It then checks the single uploaded
 * project: the plain cases, the BrowserStack URL and failure reason, the one quit session, and the
 * case built from a class with steps.
 */
package com.ixtaren.bumblebee.annotations;

import static com.ixtaren.bumblebee.annotations.JUnitExportTest.resource;
import static com.ixtaren.bumblebee.annotations.JUnitExportTest.suite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixtaren.bumblebee.annotations.testng.BumblebeeTestNGListener;
import com.ixtaren.bumblebee.annotations.testng.BumblebeeTestNGReporter;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestStep;
import com.ixtaren.bumblebee.model.TestSuite;
import com.ixtaren.bumblebee.stubs.tools.ToolsStubServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.testng.TestNG;

public class TestNgExportTest {

    @After
    public void clearProperties() {
        // Reuses the JUnit test's cleanup, which clears the same properties.
        new JUnitExportTest().clearProperties();
    }

    /**
     * Returns the first case with that name, and throws NoSuchElementException if there is none.
     */
    private static TestCase byName(TestSuite suite, String name) {
        return suite.getTestCases().stream().filter(c -> name.equals(c.getName())).findFirst().get();
    }

    @Test
    public void reporterSendsProjectWithStepClassesAndBrowserStackReachesTheStandIn() throws Exception {
        try (FakeServer server = new FakeServer(); ToolsStubServer tools = new ToolsStubServer(0)) {
            System.setProperty("bumblebee.config", resource("testng-config.xml"));
            System.setProperty("bumblebee.config.bumblebee_url", server.url());
            System.setProperty("bumblebee.browserstack_url", tools.getUrl());
            SampleNgCases.webDriverUrl = server.url();
            TestNG testng = new TestNG();
            // Default listeners are turned off, so only the Bumblebee listeners take part.
            testng.setUseDefaultListeners(false);
            // Both classes use test set "NG", which gives one suite with three cases: passes, "ng
            // failing", and the class with steps as a single case.
            testng.setTestClasses(new Class[] {SampleNgCases.class, SampleNgStepsCases.class});
            testng.addListener(new BumblebeeTestNGListener());
            testng.addListener(new BumblebeeTestNGReporter());
            testng.run();

            assertEquals(1, server.projects.size());
            Project project = server.projects.get(0);
            assertEquals(1, project.getTestSuites().size());
            TestSuite suite = suite(project, "NG");
            assertEquals(3, suite.getTestCases().size());

            TestCase passed = byName(suite, SampleNgCases.class.getName() + ".passes");
            assertEquals(Status.PASSED, passed.getStatus());
            assertEquals("check", passed.getTestSteps().get(0).getName());
            String actual = passed.getTestSteps().get(1).getActualValue();
            // The passing test also uses wd1, because the whole class shares one session.
            assertTrue(actual, actual.startsWith("BrowserStack test URL:\n" + tools.getUrl() + "/automate/sessions/wd1"));
            assertTrue(actual, actual.endsWith("\n\nOutput:\nng line"));

            TestCase failed = byName(suite, "ng failing");
            assertEquals(Status.FAILED, failed.getStatus());
            assertTrue(server.parts.containsKey(failed.getAttachments().get(0).getId()));
            JsonObject session = tools.getBrowserStackSession("wd1");
            // The failure text is sent to the tool as the session reason.
            assertEquals("java.lang.AssertionError: boom", session.get("reason").getAsString());
            assertEquals(List.of("wd1"), server.quitSessions);

            // A class with steps becomes a case named after the class. It is FAILED because its
            // logout step failed.
            TestCase steps = byName(suite, SampleNgStepsCases.class.getName());
            assertEquals(Status.FAILED, steps.getStatus());
            TestStep login = steps.getTestSteps().get(0);
            assertEquals("login", login.getName());
            assertEquals("logged in", login.getExpectedValue());
            assertEquals(Status.PASSED, login.getStatus());
            // No tool session ran for this class, so the actual value holds only the log output.
            assertEquals("Output:\nlogged", login.getActualValue());
            TestStep logout = steps.getTestSteps().get(1);
            assertEquals(Status.FAILED, logout.getStatus());
            // The step error is the stack trace text of the thrown AssertionError.
            assertTrue(logout.getError().startsWith("java.lang.AssertionError: stuck"));
        }
    }
}
