/*
 * Drives report uploads through the server's MockMvc endpoints, then checks what landed in ALM by
 * reading it back with AlmClient and StoreProbe. Most tests write into their own ALM project and
 * folders, named after the sample or the test, so one test's results do not mix with another's.
 * Offline uploads finish after the request returns, so their outcome is checked by polling the
 * temporary folder or the offline record. Tests that change shared state, the security context or
 * the field mappings, restore it afterwards in an @AfterEach or a finally block.
 */
package com.ixtaren.bumblebee.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.repository.impl.StoreProbe;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.alm.defect.CreatePolicy;
import com.ixtaren.bumblebee.server.alm.defect.DefaultDefectCloser;
import com.ixtaren.bumblebee.server.alm.defect.DefaultDefectCreatorProvider;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.util.CryptoHelper;

import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;

/**
 * Report uploads into the ALM stand-in: every format, the project upload, the offline form,
 * defects and custom field values.
 */
class BulkUploadTest extends ServerTestBase {

    /**
     * A JUnit suite with one case "sub" of class demo.Calc. The %s completes the open testcase
     * tag. For example, "><failure>boom</failure></testcase>" closes the tag, adds a failure and
     * ends the case before </testsuite>.
     */
    private static final String JUNIT_SUB = "<testsuite name=\"Calc\"><testcase name=\"sub\" classname=\"demo.Calc\"%s</testsuite>";

    /** The web API's calls run as the administrator. */
    private static void signInAsAdmin() {
        // Builds an approved OAuth2 request for client "web" with scope "api", wrapping user
        // "admin" with ROLE_ADMIN and no credentials. It is stored in the current thread's
        // security context.
        SecurityContextHolder.getContext().setAuthentication(new OAuth2Authentication(
                new OAuth2Request(null, "web", null, true, Collections.singleton("api"), null, null, null, null),
                new UsernamePasswordAuthenticationToken("admin", null, Collections.singletonList(new SimpleGrantedAuthority("ROLE_ADMIN")))));
    }

    @AfterEach
    void signOut() {
        // Clearing after each test keeps an admin sign-in from reaching the next test that runs on
        // the same thread.
        SecurityContextHolder.clearContext();
    }

    /**
     * Each row gives the format, the sample file and the expected "case=status" pairs. The
     * serenity, allure and uft samples hold only the failed case "sub".
     */
    @ParameterizedTest
    @CsvSource({
            "junit, junit.xml, add=Passed sub=Failed mul=No Run",
            "testng, testng.xml, add=Passed sub=Failed mul=No Run",
            "nunit, nunit.xml, add=Passed sub=Failed mul=No Run",
            "cucumber, cucumber.json, add=Passed sub=Failed mul=No Run",
            "jbehave, jbehave.xml, add=Passed sub=Failed mul=No Run",
            "jbehave, jbehave.json, add=Passed sub=Failed mul=No Run",
            "serenity, serenity.json, sub=Failed",
            "allure, allure.json, sub=Failed",
            "uft, run_results.xml, sub=Failed"})
    void uploadsEveryFormat(String format, String sample, String expected) throws Exception {
        // Names the ALM project after the sample, e.g. "jbehave.json" becomes "jbehave_json". Each
        // row therefore gets its own project, and the two jbehave rows do not collide.
        String project = sample.replace('.', '_');
        Map<String, String> statuses = new HashMap<>();
        // Splits only at spaces followed by "word=", so the space in "No Run" survives:
        // "add=Passed sub=Failed mul=No Run" gives add→Passed, sub→Failed and mul→No Run.
        for (String pair : expected.split(" (?=\\w+=)")) {
            statuses.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // successCount must equal the number of expected cases, e.g. 3 for junit and 1 for uft.
        upload(project, format, sample).andExpect(status().isOk())
                .andExpect(jsonPath("$.successCount").value(statuses.size()))
                .andExpect(jsonPath("$.errorCount").value(0));

        AlmClient alm = alm(project);
        Map<String, TestInstance> instances = instances(alm, project);
        // The key sets must match exactly, so the upload may create no extra test instance.
        assertEquals(statuses.keySet(), instances.keySet());
        for (Map.Entry<String, TestInstance> entry : instances.entrySet()) {
            TestInstance instance = entry.getValue();
            assertEquals(statuses.get(entry.getKey()), instance.getStatus(), entry.getKey());
            // Each instance holds exactly one run, and that run's status is the instance's
            // expected status.
            assertEquals(Collections.singletonList(statuses.get(entry.getKey())), runStatuses(alm, instance));
            Run run = alm.getTestLabRepository().getRuns(instance).get(0);
            assertFalse(alm.getTestLabRepository().getRunSteps(run).isEmpty());
            com.ixtaren.alm.rest.dto.Test test = alm.getTestPlanRepository().getTest(instance.getTestId()).get();
            // Every run step must have a design step on the test in the plan: the counts are
            // equal.
            assertEquals(alm.getTestLabRepository().getRunSteps(run).size(), alm.getTestPlanRepository().getDesignSteps(test).size());
        }
    }

    @Test
    void uploadsProjectWithAttachments() throws Exception {
        // Sends the project sample as part "report" and an extra file part "a1" named log.txt.
        // Both cases of the project must report exportStatus OK.
        mvc().perform(multipart("/alm")
                        .file(new MockMultipartFile("report", "project.xml", "text/xml", Files.readAllBytes(REPORTS.resolve("project.xml"))))
                        .file(new MockMultipartFile("a1", "log.txt", "text/plain", "log".getBytes()))
                        .accept(MediaType.APPLICATION_JSON))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.testSuites[0].testCases[0].exportStatus").value("OK"))
                .andExpect(jsonPath("$.testSuites[0].testCases[1].exportStatus").value("OK"));

        // The project.xml sample writes into ALM project "P", and its instances are read under
        // "Ext".
        AlmClient alm = alm("P");
        Map<String, TestInstance> instances = instances(alm, "Ext");
        assertEquals("Passed", instances.get("add").getStatus());
        assertEquals("Failed", instances.get("sub").getStatus());
        Run run = alm.getTestLabRepository().getRuns(instances.get("sub")).get(0);
        // The extra part becomes an attachment of the run of "sub", and it keeps its client file
        // name.
        assertEquals("log.txt", StoreProbe.attachments(ALM, "D", "P", "run", run.getId()).get(0).getName());
    }

    @Test
    void coversRequirementsOfTheCase() throws Exception {
        // Login and Logout sit at the top level (parent id 0), and "Login form" sits under Login.
        long parent = StoreProbe.requirement(ALM, "D", "REQ", "Login", 0);
        long child = StoreProbe.requirement(ALM, "D", "REQ", "Login form", parent);
        long other = StoreProbe.requirement(ALM, "D", "REQ", "Logout", 0);
        uploadProject("<almReqId>" + parent + "</almReqId><almReqRecursive>true</almReqRecursive>")
                .andExpect(jsonPath("$.testSuites[0].testCases[0].exportStatus").value("OK"));
        // almReqRecursive makes covering Login also cover its child, so the sorted ids are exactly
        // [parent, child], without Logout.
        assertEquals(List.of(parent, child), coveredRequirements());

        // A later upload replaces the coverage; an unknown id becomes a warning on the case.
        uploadProject("<almReqId>" + other + "</almReqId><almReqId>999</almReqId>")
                .andExpect(jsonPath("$.testSuites[0].testCases[0].warnings[0]").value("Requirement with ID: 999 does not exist in ALM"));
        // After the second upload only Logout stays covered; the id 999 adds no coverage.
        assertEquals(List.of(other), coveredRequirements());
    }

    private org.springframework.test.web.servlet.ResultActions uploadProject(String requirements) throws Exception {
        // One Passed case "login" in ALM project REQ, with no extra project attributes; the
        // requirement elements go inside the case.
        return uploadProject("REQ", "", "<case name=\"login\" status=\"Passed\">" + requirements + "</case>");
    }

    /** POST /alm of a project with one suite of the given cases, in its own ALM project and folders. */
    private org.springframework.test.web.servlet.ResultActions uploadProject(String name, String attributes, String cases) throws Exception {
        // The name serves as ALM project, as plan folder Subject\<name> and as lab folder
        // Root\<name>. The attributes are appended raw, so they must start with a space, e.g. "
        // offline=\"true\"".
        String project = "<project url=\"" + ALM + "\" domain=\"D\" project=\"" + name + "\" user=\"u\" clientId=\"c\" secret=\"s\"" + attributes + ">"
                + "<suite name=\"S\" testPlan=\"Subject\\" + name + "\" testLab=\"Root\\" + name + "\" testSet=\"set\">"
                + cases + "</suite></project>";
        // The status is already checked here, so callers only chain JSON checks or read the body.
        return mvc().perform(multipart("/alm").file(new MockMultipartFile("report", "project.xml", "text/xml", project.getBytes()))
                .accept(MediaType.APPLICATION_JSON)).andExpect(status().isOk());
    }

    @Test
    void runCommentsEscapeTheStepsMarkup() throws Exception {
        // The report escapes "<" and ">", so the parsed step name is "a < b" and the actual value
        // is "expected:<1>".
        uploadProject("COMMENTS", "", "<case name=\"cmp\" status=\"Failed\"><immutable>true</immutable>"
                + "<step name=\"a &lt; b\" status=\"Failed\"><actual>expected:&lt;1&gt;</actual></step></case>");
        AlmClient alm = alm("COMMENTS");
        Run run = alm.getTestLabRepository().getRuns(instances(alm, "COMMENTS").get("cmp")).get(0);
        // The run comments keep the html, bold and font markup as tags, while the step's own text
        // comes back escaped.
        assertEquals("<html><b>a &lt; b: <font color='red'>Failed</font></b><br>expected:&lt;1&gt;</html>", run.get("comments"));
    }

    @Test
    void cucumberBackgroundStaysInItsFeature() throws Exception {
        // Feature A holds a one-step background "bg" and a one-step scenario "first". Feature B
        // holds only the one-step scenario "second".
        String report = "[{\"name\": \"A\", \"elements\": [{\"name\": \"bg\", \"type\": \"background\", \"steps\": [{\"keyword\": \"Given \", \"name\": \"setup\", \"result\": {\"status\": \"passed\"}}]},"
                + "{\"name\": \"first\", \"type\": \"scenario\", \"steps\": [{\"keyword\": \"Then \", \"name\": \"one\", \"result\": {\"status\": \"passed\"}}]}]},"
                + "{\"name\": \"B\", \"elements\": [{\"name\": \"second\", \"type\": \"scenario\", \"steps\": [{\"keyword\": \"Then \", \"name\": \"two\", \"result\": {\"status\": \"passed\"}}]}]}]";
        upload("BACKGROUND", "cucumber", "cucumber.json", report.getBytes()).andExpect(status().isOk());
        AlmClient alm = alm("BACKGROUND");
        Map<String, TestInstance> instances = instances(alm, "BACKGROUND");
        // "first" gets the background step plus its own, 2 in all. "second" gets only its own 1,
        // so A's background does not leak into B.
        assertEquals(2, designSteps(alm, instances.get("first")));
        assertEquals(1, designSteps(alm, instances.get("second")));
    }

    private static int designSteps(AlmClient alm, TestInstance instance) {
        return alm.getTestPlanRepository().getDesignSteps(alm.getTestPlanRepository().getTest(instance.getTestId()).get()).size();
    }

    @Test
    void offlineProjectUploadLeavesNoTemporaryFolder() throws Exception {
        // The server's temporary folder lies under the bumblebee.home system property.
        java.io.File temp = new java.io.File(System.getProperty("bumblebee.home"), "temp");
        String message = uploadProject("OFFLINE_EXT", " offline=\"true\"", "<case name=\"login\" status=\"Passed\"/>")
                .andReturn().getResponse().getContentAsString();
        // An offline upload answers with text that names the queued record as baseId=<digits>.
        Matcher id = Pattern.compile("baseId=(\\d+)").matcher(message);
        assertTrue(id.find(), message);
        // The task deletes the request's folder once the upload is done.
        for (int i = 0; i < 100 && temp.list().length > 0; i++) {
            // Polls up to 100 times, 100 ms apart, so it waits about 10 seconds at most.
            Thread.sleep(100);
        }
        assertEquals(List.of(), List.of(temp.list()));
        // Even with the folder gone, the single case reached ALM.
        assertEquals(1, instances(alm("OFFLINE_EXT"), "OFFLINE_EXT").size());
    }

    private static List<Long> coveredRequirements() {
        // Sorted, so the comparison does not depend on the order the store returns the coverage
        // entries.
        return StoreProbe.coverage(ALM, "D", "REQ").stream().map(c -> c.getLong("requirement-id")).sorted()
                .collect(java.util.stream.Collectors.toList());
    }

    @Test
    void offlineUploadIsProcessedByTheQueue() throws Exception {
        // An offline JUnit upload that carries a CryptoHelper-encrypted password, with client_id
        // and secret left empty.
        String details = upload("OFFLINE", "junit", "junit.xml", "offline=true", "client_id=", "secret=",
                        "encrypted_password=" + new CryptoHelper().encrypt("pw"))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        Matcher id = Pattern.compile("baseId=(\\d+)").matcher(details);
        assertEquals(true, id.find(), details);

        // Reading the offline record through the web API needs the admin sign-in.
        signInAsAdmin();
        String record = "";
        // The loop stops once processingEnded holds a quoted string value. A null value does not
        // match the pattern, so polling goes on for up to 100 rounds of 100 ms.
        for (int i = 0; i < 100 && !record.contains("processingEnded\":\""); i++) {
            Thread.sleep(100);
            record = mvc().perform(get("/v1/api/web/offline/" + id.group(1)).accept(MediaType.APPLICATION_JSON))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
        }
        // A finished record must carry a null error, and all three JUnit cases must be in ALM.
        assertEquals(true, record.contains("\"error\":null"), record);
        assertEquals(3, instances(alm("OFFLINE"), "OFFLINE").size());
    }

    @Test
    void defectsFollowThePolicies() throws Exception {
        // Over the upload the licence here refuses the defect feature: the case is exported with
        // the licence's warning and no defect is made.
        upload("DEFECTS", "junit", "sub.xml", String.format(JUNIT_SUB, "><failure>boom</failure></testcase>").getBytes(),
                "defect.create_policy=CREATE").andExpect(status().isOk())
                .andExpect(jsonPath("$.details").value(org.hamcrest.Matchers.containsString("Enterprise License feature")));
        AlmClient alm = alm("DEFECTS");
        TestInstance instance = instances(alm, "DEFECTS").get("sub");
        // The query finds defects of this instance whose names start with Bumblebee; here there
        // must be none.
        assertTrue(defects(alm, instance).isEmpty());
        // The cases of a JBehave scenario's examples carry the defect settings too.
        upload("DEFECTS_EX", "jbehave", "ex.json", ("{\"title\": \"Calc\", \"scenarios\": [{\"title\": \"sub\", \"examples\": {\"examples\": "
                + "[{\"steps\": [{\"outcome\": \"failed\", \"value\": \"Then 1-1\", \"failure\": \"boom\"}]}]}}]}").getBytes(),
                "defect.create_policy=CREATE").andExpect(status().isOk())
                .andExpect(jsonPath("$.details").value(org.hamcrest.Matchers.containsString("Enterprise License feature")));

        // Behind that check: the creators and the closer that the handler picks per policy.
        DefectParameters parameters = new DefectParameters();
        // Calls the CREATE creator directly with a failed case and severity "1-Low".
        parameters.setSeverity("1-Low");
        DefaultTestCase failed = new DefaultTestCase("sub");
        failed.setStatus(Status.FAILED);
        failed.setDefectParameters(parameters);
        DefaultDefectCreatorProvider.THE_INSTANCE.get(CreatePolicy.CREATE).create(alm.getDefectRepository(), failed, instance, "Bumblebee");
        Defect defect = defects(alm, instance).get(0);
        // The defect name is built from the prefix "Bumblebee", the case name and its status.
        assertEquals("Bumblebee: sub FAILED", defect.getName());
        assertEquals("New", defect.getStatus());

        DefaultTestCase passed = new DefaultTestCase("sub");
        passed.setStatus(Status.PASSED);
        passed.setDefectParameters(parameters);
        // The closer, given a passed case for the same instance, moves the existing defect to
        // Fixed.
        new DefaultDefectCloser().closeDefect(alm.getDefectRepository(), passed, instance, "Bumblebee");
        assertEquals("Fixed", defects(alm, instance).get(0).getStatus());

        // REOPEN with the failed case again reuses the Fixed defect: there is still one defect,
        // now with status Reopen.
        DefaultDefectCreatorProvider.THE_INSTANCE.get(CreatePolicy.REOPEN).create(alm.getDefectRepository(), failed, instance, "Bumblebee");
        List<Defect> defects = defects(alm, instance);
        assertEquals(1, defects.size());
        assertEquals("Reopen", defects.get(0).getStatus());
    }

    @Test
    void fillsCustomFieldsFromMappingsAndRequest() throws Exception {
        signInAsAdmin();
        // A global mapping of TS_USER_01 with label owner and default qa, plus a mapping of
        // RN_USER_02 with label build that applies only to this URL, domain D and project MAPPED.
        mvc().perform(post("/v1/api/web/mappings").contentType(MediaType.TEXT_PLAIN).content(
                "<mappings><mapping alm_field='TS_USER_01' label='owner' default='qa'/>"
                        + "<url url='" + ALM + "'><domain name='D'><project name='MAPPED'>"
                        + "<mapping alm_field='RN_USER_02' label='build'/></project></domain></url></mappings>"))
                .andExpect(status().isOk());
        try {
            // The request parameter build=42 supplies the value for the "build" label. The finally
            // block empties the mappings again so that later tests start without them.
            upload("MAPPED", "junit", "junit.xml", "build=42").andExpect(status().isOk());
        } finally {
            mvc().perform(post("/v1/api/web/mappings").contentType(MediaType.TEXT_PLAIN).content("<mappings/>"));
        }
        AlmClient alm = alm("MAPPED");
        TestInstance instance = instances(alm, "MAPPED").get("add");
        // With no owner value sent, the test field user-01 takes the default qa. The run field
        // user-02 takes 42.
        assertEquals("qa", alm.getTestPlanRepository().getTest(instance.getTestId()).get().get("user-01"));
        assertEquals("42", alm.getTestLabRepository().getRuns(instance).get(0).get("user-02"));
        // The TS_ mapping fills only the test, so the run's user-01 stays empty.
        assertNull(alm.getTestLabRepository().getRuns(instance).get(0).get("user-01"));

        // A mapping to a field that ALM holds but has made inactive is reported by the checker.
        mvc().perform(post("/v1/api/web/mappings").contentType(MediaType.TEXT_PLAIN).content(
                "<mappings><mapping alm_field='TS_ESTIMATE_DEVTIME' label='estimate' default='1'/></mappings>"))
                .andExpect(status().isOk());
        try {
            // All three JUnit cases fail on the inactive field, so errorCount is 3.
            upload("INACTIVE", "junit", "junit.xml").andExpect(status().isOk()).andExpect(jsonPath("$.errorCount").value(3))
                    .andExpect(content().string(org.hamcrest.Matchers.containsString(
                            "User field TS_ESTIMATE_DEVTIME is defined in mapping properties, but such field does not exist in ALM or is inactive")));
        } finally {
            mvc().perform(post("/v1/api/web/mappings").contentType(MediaType.TEXT_PLAIN).content("<mappings/>"));
        }
    }

    /**
     * Finds the defects of one test instance whose names start with "Bumblebee", the prefix the
     * defect checks above pass to the creator.
     */
    private static List<Defect> defects(AlmClient alm, TestInstance instance) {
        Map<String, String> query = new HashMap<>();
        query.put("test-instance.id", String.valueOf(instance.getId()));
        query.put("name", "\"Bumblebee*\"");
        return alm.getDefectRepository().findDefects(query);
    }
}
