/*
 * Runs SampleJUnitCases through JUnitCore with the JUnit listener. The report upload and the
 * WebDriver sessions go to a FakeServer, and Sauce Labs calls go to a ToolsStubServer. It then
 * checks the uploaded project: the suites, case names, statuses, steps, tool text, log output and
 * attachments. It also checks that each browser session was quit and marked on the tool with the
 * right result. The helpers resource and suite are shared with the other tests.
 */
package com.ixtaren.bumblebee.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestStep;
import com.ixtaren.bumblebee.model.TestSuite;
import com.ixtaren.bumblebee.stubs.tools.ToolsStubServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class JUnitExportTest {

    /**
     * Converts the classpath URL to a File, so the resource must sit in a directory rather than
     * inside a jar.
     */
    static String resource(String name) throws Exception {
        return new File(JUnitExportTest.class.getResource("/" + name).toURI()).getPath();
    }

    /**
     * Returns the first suite with the given test set, and throws NoSuchElementException if there
     * is none.
     */
    static TestSuite suite(Project project, String testSet) {
        return project.getTestSuites().stream().filter(s -> testSet.equals(s.getTestSet())).findFirst().get();
    }

    /**
     * TestNgExportTest calls this too, so any new property set by either test belongs here.
     */
    @After
    public void clearProperties() {
        System.clearProperty("bumblebee.config");
        System.clearProperty("bumblebee.config.bumblebee_url");
        System.clearProperty("bumblebee.saucelabs_url");
        System.clearProperty("bumblebee.browserstack_url");
    }

    @Test
    public void listenerSendsProjectAndRuleAndSauceLabsReachTheirServers() throws Exception {
        // Try-with-resources stops both servers even when an assertion fails.
        try (FakeServer server = new FakeServer(); ToolsStubServer tools = new ToolsStubServer(0)) {
            System.setProperty("bumblebee.config", resource("junit-config.xml"));
            System.setProperty("bumblebee.config.bumblebee_url", server.url());
            System.setProperty("bumblebee.saucelabs_url", tools.getUrl());
            SampleJUnitCases.webDriverUrl = server.url();
            JUnitCore core = new JUnitCore();
            core.addListener(new BumblebeeJUnitListener());
            Result result = core.run(SampleJUnitCases.class);

            // Only fails() fails; passes() must not.
            assertEquals(1, result.getFailureCount());
            assertEquals(1, server.projects.size());
            Project project = server.projects.get(0);
            assertEquals("http://alm.example/qcbin", project.getUrl());
            assertEquals("encrypted", project.getPassword());
            assertEquals("Owner", project.getMappings().get(0).getFieldLabel());
            // There are two suites because fails() overrides testset with "Other", while the
            // class-level "${set}" expands to "Nightly" from the configuration properties.
            assertEquals(2, project.getTestSuites().size());
            assertEquals("Plan", suite(project, "Nightly").getTestPlan());

            TestCase passed = suite(project, "Nightly").getTestCases().get(0);
            assertEquals(SampleJUnitCases.class.getName() + ".passes", passed.getName());
            assertEquals(Status.PASSED, passed.getStatus());
            List<TestStep> steps = passed.getTestSteps();
            assertEquals("open", steps.get(0).getName());
            assertEquals("page", steps.get(0).getExpectedValue());
            // The second step holds the tool's test URL followed by the captured log output.
            assertEquals("Test Results", steps.get(1).getName());
            String actual = steps.get(1).getActualValue();
            assertTrue(actual, actual.startsWith("Sauce Labs test URL:\n" + tools.getUrl() + "/jobs/wd"));
            assertTrue(actual, actual.endsWith("\n\nOutput:\nline 1"));
            // An attachment id is the multipart field name under which its content was uploaded,
            // so "hello" is the temp file's text.
            String attachment = passed.getAttachments().get(0).getId();
            assertEquals("hello", server.parts.get(attachment));

            TestCase failed = suite(project, "Other").getTestCases().get(0);
            assertEquals("failing one", failed.getName());
            assertEquals(Status.FAILED, failed.getStatus());
            assertTrue(failed.getTestSteps().get(0).getError().startsWith("boom"));
            assertTrue(server.parts.containsKey(failed.getAttachments().get(0).getId()));

            // Each test gets its own browser session, and both are quit.
            assertEquals(2, server.quitSessions.size());
            // Session ids follow creation order, but the order in which the tests run is not
            // fixed, so the passed job is read from its URL.
            String passedJob = actual.contains("/jobs/wd1") ? "wd1" : "wd2";
            for (String job : server.quitSessions) {
                assertEquals("complete", tools.getSauceJob(job).get("status").getAsString());
                // Both jobs are complete, and only the passing test's job is marked passed.
                assertEquals(job.equals(passedJob), tools.getSauceJob(job).get("passed").getAsBoolean());
            }
        }
    }
}
