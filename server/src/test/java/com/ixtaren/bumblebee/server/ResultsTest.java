/*
 * Uploads the JUnit sample into its own ALM project per test. It then exercises the result and set
 * endpoints: /test_results in XML and JUnit form, and /addTestToSet. The same calls are also made
 * through BumblebeeApi against the running server. Results come in the upload's order add, sub,
 * mul: add passed in 2, sub failed with the message boom, and mul not run. For missing parameters,
 * MockMvc perform throws, and the server's message is checked through the exception's cause.
 */
package com.ixtaren.bumblebee.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.ixtaren.bumblebee.client.api.AddTestToSetParametersImpl;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.DefaultBumblebeeApiProvider;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.results.GetTestResultsParametersImpl;
import com.ixtaren.bumblebee.results.TestResult;
import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.results.TestSetResults;
import com.ixtaren.bumblebee.server.util.CryptoHelper;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Adding tests to sets and reading results back, over the server's paths and over the client
 * library, after a JUnit upload into the ALM stand-in.
 */
class ResultsTest extends ServerTestBase {

    @Test
    void readsResultsOfASetAndOfAPlanFolder() throws Exception {
        upload("RESULTS", "junit", "junit.xml").andExpect(status().isOk());
        // Both the set path and the plan folder must lead to the same single uploaded set. Neither
        // path contains "=", so splitting yields exactly a name and a value.
        for (String path : new String[] {"testSetPath=Root\\RESULTS\\set", "testPlanPath=Subject\\RESULTS"}) {
            String[] pair = path.split("=");
            String body = mvc().perform(alm(get("/test_results"), "RESULTS").param(pair[0], pair[1]).accept(MediaType.APPLICATION_XML))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
            // The XML body is read with a JAXB context of TestSetResults alone.
            TestSetResults results = (TestSetResults) javax.xml.bind.JAXBContext.newInstance(TestSetResults.class)
                    .createUnmarshaller().unmarshal(new java.io.StringReader(body));
            assertResults(results, path);
        }
        // The JUnit export makes one testsuite per test: add with time 2, sub with a failure
        // element and mul with a skipped element.
        mvc().perform(alm(get("/test_results/junit"), "RESULTS").param("testSetPath", "Root\\RESULTS\\set"))
                .andExpect(status().isOk())
                .andExpect(xpath("count(/testsuites/testsuite)").number(3.0))
                .andExpect(xpath("/testsuites/testsuite[@name='add']/testcase/@time").number(2.0))
                .andExpect(xpath("/testsuites/testsuite[@name='sub']/testcase/failure").exists())
                .andExpect(xpath("/testsuites/testsuite[@name='mul']/testcase/skipped").exists());
    }

    private static void assertResults(TestSetResults results, String path) {
        assertEquals(1, results.getTestSetResults().size(), path);
        TestSetResult set = results.getTestSetResults().get(0);
        assertEquals("Root\\RESULTS\\set", set.getTestLabPath());
        List<String> tests = set.getTestResult().stream()
                .map(r -> r.getTestName() + ":" + r.getRunCount() + ":" + r.getLastRunStatus() + ":" + r.getLastRunDuration()
                        + ":" + r.getStepResults().get(0).getStatus())
                .collect(Collectors.toList());
        // Each entry reads name:runCount:lastStatus:duration:firstStepStatus, e.g.
        // "sub:1:FAILED:1:FAILED".
        assertEquals(List.of("add:1:PASSED:2:PASSED", "sub:1:FAILED:1:FAILED", "mul:1:NO_RUN:0:NO_RUN"), tests, path);
        TestResult sub = set.getTestResult().get(1);
        // The failure text of the JUnit case becomes the actual value of sub's first step.
        assertEquals("boom", sub.getStepResults().get(0).getActual());
    }

    @Test
    void addsTestsOfAPlanPathToASet() throws Exception {
        upload("ADD", "junit", "junit.xml").andExpect(status().isOk());
        // Adds all three tests under Subject\ADD to set "all" in folder Root\New.
        mvc().perform(alm(post("/addTestToSet"), "ADD").param("testPlanPath", "Subject\\ADD").param("testSetPath", "Root\\New\\all"))
                .andExpect(status().isOk());
        // Then adds only sub to set "one" in the same folder.
        mvc().perform(alm(post("/addTestToSet"), "ADD").param("testPlanPath", "Subject\\ADD\\sub").param("testSetPath", "Root\\New\\one"))
                .andExpect(status().isOk());
        // Names under folder New: the three from "all", then sub from "one".
        assertEquals(List.of("add", "sub", "mul", "sub"), testNames(alm("ADD"), "New"));
        // A set path without a folder names a set directly under the root.
        mvc().perform(alm(post("/addTestToSet"), "ADD").param("testPlanPath", "Subject\\ADD\\sub").param("testSetPath", "Top"))
                .andExpect(status().isOk());
        // Eight names across the project: sub from Top, the three from the uploaded set and the
        // four under New.
        assertEquals(List.of("sub", "add", "sub", "mul", "add", "sub", "mul", "sub"), testNames(alm("ADD")));

        // perform throws when a required parameter is missing. Its cause carries the server's
        // message, checked for each endpoint.
        Exception refused = assertThrows(Exception.class,
                () -> mvc().perform(alm(get("/test_results"), "ADD")));
        assertTrue(refused.getCause().getMessage().contains("Either testPlanPath or testSetPath parameter must be provided"));
        refused = assertThrows(Exception.class, () -> mvc().perform(alm(get("/test_results/junit"), "ADD")));
        assertEquals("testSetPath parameter must be provided", refused.getCause().getMessage());
        refused = assertThrows(Exception.class,
                () -> mvc().perform(alm(post("/addTestToSet"), "ADD").param("testSetPath", "Root\\New\\all")));
        // Without testPlanPath the empty path is appended to the message, hence the trailing ": ".
        assertEquals("Cannot find a test: ", refused.getCause().getMessage());
    }

    @Test
    void clientLibraryAddsAndReadsResults() throws Exception {
        upload("CLIENT", "junit", "junit.xml").andExpect(status().isOk());
        String password = new CryptoHelper().encrypt("pw");
        // try-with-resources closes the client after both calls.
        try (BumblebeeApi api = new DefaultBumblebeeApiProvider().provide("http://127.0.0.1:" + port, 60, false)) {
            AddTestToSetParametersImpl add = new AddTestToSetParametersImpl();
            add.setAlmUrl(ALM);
            add.setDomain("D");
            add.setProject("CLIENT");
            add.setAlmUserName("u");
            add.setEncryptedPassword(password);
            // Copies only test add from the uploaded plan into a new set Root\Copy\set.
            add.setTestPlanPath("Subject\\CLIENT\\add");
            add.setTestSetPath("Root\\Copy\\set");
            api.addTestToSet(add);
            assertEquals(List.of("add"), testNames(alm("CLIENT"), "Copy"));

            GetTestResultsParametersImpl.Builder query = GetTestResultsParametersImpl.builder("http://127.0.0.1:" + port)
                    .almUrl(ALM).almDomain("D").almProject("CLIENT").almUser("u").almEncryptedPassword(password);
            // The second test in the uploaded set is sub, whose last run failed.
            TestSetResults results = api.getTestResults(query.testSetPath("Root\\CLIENT\\set").build());
            assertEquals(Status.FAILED, results.getTestSetResults().get(0).getTestResult().get(1).getLastRunStatus());
            ByteArrayOutputStream junit = new ByteArrayOutputStream();
            // The builder is reused: only testSetPath changes, now to the Copy set, whose JUnit
            // export must name add.
            api.getJunitTestResults(query.testSetPath("Root\\Copy\\set").build(), junit);
            assertTrue(junit.toString().contains("<testsuite") && junit.toString().contains("name=\"add\""), junit.toString());
        }
    }
}
