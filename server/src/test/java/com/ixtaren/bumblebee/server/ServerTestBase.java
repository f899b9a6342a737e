/*
 * Gives server tests one running application on a random port, with ways to send reports to it and
 * to read back what ALM then holds. upload builds the multipart POST to /updateqcbulk from the
 * project's connection parameters in alm(request, project) plus default folder and set names.
 * alm(project) opens an authenticated client for the same project, and instances and testNames
 * resolve a lab folder path with labFolder before collect walks everything below it. The static
 * block sets bumblebee.home to a new temporary directory when the class loads, which is before
 * Spring builds a context for any subclass.
 */
package com.ixtaren.bumblebee.server;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.AlmClientImpl;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestSetFolder;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.bumblebee.server.security.LicenseFilter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Starts the server on a random port with the licence filter's registration turned off, so the
 * jobs behind it can be reached; the filter itself is unchanged. Each test uses its own ALM
 * project of the in-memory ALM stand-in.
 */
@SpringBootTest(classes = BumblebeeServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@Import(ServerTestBase.LicenceFilterOff.class)
public abstract class ServerTestBase {

    /**
     * The same base URL goes into upload's parameters, into alm(project) and into the PC tests'
     * connection, so the server and the test-side client talk to one endpoint.
     */
    protected static final String ALM = "http://127.0.0.1/qcbin";
    /**
     * This path is relative, so it resolves against the working directory, and the samples are
     * found only when tests run from the server module.
     */
    protected static final Path REPORTS = Paths.get("src/test/resources/reports");

    static {
        // A failure to create the directory becomes an unchecked exception, which stops the class
        // from loading, so no test of a subclass runs without the property set.
        try {
            System.setProperty("bumblebee.home", Files.createTempDirectory("bumblebee-home").toString());
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Registering the licence filter's bean with registration disabled keeps Spring Boot from
     * adding it to the embedded server's filter chain, while the filter bean itself still exists.
     */
    @TestConfiguration
    static class LicenceFilterOff {
        @Bean
        FilterRegistrationBean<LicenseFilter> licenceFilterRegistration(LicenseFilter filter) {
            FilterRegistrationBean<LicenseFilter> registration = new FilterRegistrationBean<>(filter);
            registration.setEnabled(false);
            return registration;
        }
    }

    @Autowired
    protected WebApplicationContext context;

    @LocalServerPort
    protected int port;

    /**
     * A fresh MockMvc is built on each call with no filters added, so requests made through it
     * skip the servlet filter chain altogether.
     */
    protected MockMvc mvc() {
        return MockMvcBuilders.webAppContextSetup(context).build();
    }

    /** POST /updateqcbulk with the report (a file of the samples or inline content) and "name=value" parameters. */
    protected ResultActions upload(String project, String format, String reportName, byte[] report, String... params) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart("/updateqcbulk");
        request.file(new MockMultipartFile("reportfile", reportName, "application/octet-stream", report));
        // The project name picks the default folders, so project "P1" yields test plan
        // "Subject\P1" and lab "Root\P1", with a set called "set"; the connection parameters come
        // from alm(request, project).
        alm(request, project).param("format", format)
                .param("testplandirectory", "Subject\\" + project).param("testlabdirectory", "Root\\" + project)
                .param("testset", "set");
        // Each extra entry is split at its first '=' only, so "a=b=c" gives name "a" and value
        // "b=c". An entry without '=' yields a one-element array, and reading pair[1] then throws.
        // param appends values, so repeating a default name such as testset sends both values
        // rather than replacing the first.
        for (String param : params) {
            String[] pair = param.split("=", 2);
            request.param(pair[0], pair[1]);
        }
        return mvc().perform(request.accept(MediaType.APPLICATION_JSON));
    }

    /**
     * The sample's file name doubles as the uploaded part's original file name.
     */
    protected ResultActions upload(String project, String format, String sample, String... params) throws Exception {
        return upload(project, format, sample, Files.readAllBytes(REPORTS.resolve(sample)), params);
    }

    /** The ALM connection parameters of the project, as the server's paths take them. */
    protected static MockHttpServletRequestBuilder alm(MockHttpServletRequestBuilder request, String project) {
        return request.param("url", ALM).param("domain", "D").param("project", project).param("user", "u")
                .param("client_id", "c").param("secret", "s");
    }

    /**
     * The client is authenticated before it is returned. The caller owns it and must close it, as
     * the tests do with try-with-resources.
     */
    protected static AlmClient alm(String project) {
        AlmClient client = new AlmClientImpl(ALM, "D", project, "u", null, "c", "s", 0, null);
        client.authenticate();
        return client;
    }

    /** Test name to its test instance, for every set under the folder path below Root. */
    protected static Map<String, TestInstance> instances(AlmClient client, String... labFolders) {
        // LinkedHashMap keeps traversal order. If a test name repeats, the last instance found
        // wins, but the entry keeps the position of its first insertion.
        Map<String, TestInstance> result = new LinkedHashMap<>();
        collect(client, labFolder(client, labFolders), result::put);
        return result;
    }

    /** The test name of every instance under the folder path below Root, in order, repeats kept. */
    protected static List<String> testNames(AlmClient client, String... labFolders) {
        // Unlike instances, this list keeps every occurrence, so a test that appears twice shows
        // up twice.
        List<String> names = new ArrayList<>();
        collect(client, labFolder(client, labFolders), (name, instance) -> names.add(name));
        return names;
    }

    /**
     * With no names this returns the lab root. Otherwise it descends one child per name, so ("A",
     * "B") resolves Root, then A, then B, and a missing folder fails the test with an
     * AssertionError naming it.
     */
    private static TestSetFolder labFolder(AlmClient client, String... labFolders) {
        TestLabRepository lab = client.getTestLabRepository();
        TestSetFolder folder = lab.getRootFolder();
        for (String name : labFolders) {
            folder = lab.getTestSetFolder(folder, name).orElseThrow(() -> new AssertionError("No lab folder " + name));
        }
        return folder;
    }

    /**
     * Traversal is depth-first: the test sets of a folder come before those of its child folders.
     * Each instance's name is looked up in the test plan by its test id, and Optional.get throws
     * if that test is absent.
     */
    private static void collect(AlmClient client, TestSetFolder folder, BiConsumer<String, TestInstance> result) {
        TestLabRepository lab = client.getTestLabRepository();
        for (TestSet set : lab.getTestSets(folder)) {
            for (TestInstance instance : lab.getTestInstances(set)) {
                result.accept(client.getTestPlanRepository().getTest(instance.getTestId()).get().getName(), instance);
            }
        }
        for (TestSetFolder child : lab.getTestSetFolders(folder)) {
            collect(client, child, result);
        }
    }

    /**
     * Returns one status value per run, in the order the repository returns the runs.
     */
    protected static List<String> runStatuses(AlmClient client, TestInstance instance) {
        List<String> statuses = new ArrayList<>();
        for (Run run : client.getTestLabRepository().getRuns(instance)) {
            statuses.add(run.getStatus().getValue());
        }
        return statuses;
    }
}
