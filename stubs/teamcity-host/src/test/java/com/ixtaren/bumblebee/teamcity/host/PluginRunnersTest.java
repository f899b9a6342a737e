package com.ixtaren.bumblebee.teamcity.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.AlmClientImpl;
import com.ixtaren.alm.rest.dto.TestType;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.client.api.BulkUpdateParametersImpl;
import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.server.BumblebeeServerApplication;
import com.ixtaren.bumblebee.server.security.LicenseFilter;
import com.ixtaren.bumblebee.stubs.pc.PcStubServer;
import com.ixtaren.bumblebee.teamcity.agent.TeamCityBuildLogger;
import com.ixtaren.bumblebee.teamcity.agent.pc.RunPcProcess;
import com.ixtaren.bumblebee.teamcity.agent.results.GetTestResultsProcess;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildProgressLogger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Each agent runner, created from the plugin's descriptor, runs one step against the server (its
 * licence filter not registered; the filter itself unchanged), the ALM stand-in and the PC
 * stand-in. The ALM project is seeded by a JUnit upload through the client library.
 */
public class PluginRunnersTest {

    private static final String P = "com.ixtaren.bumblebee.";
    private static final String ALM = "http://127.0.0.1:1/qcbin";

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    private static ConfigurableApplicationContext server;
    private static PcStubServer pc;
    private static String url;
    private static String password;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @Configuration
    static class LicenceFilterNotRegistered {
        @Bean
        FilterRegistrationBean<LicenseFilter> licenceFilterRegistration(LicenseFilter filter) {
            FilterRegistrationBean<LicenseFilter> registration = new FilterRegistrationBean<>(filter);
            registration.setEnabled(false);
            return registration;
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("bumblebee.home", home.getRoot().getPath());
        System.setProperty("proxy-settings", home.getRoot() + "/proxy-settings.properties");
        File runnerZip = new File(home.newFolder("testsetrunner"), "TestSetRunner.zip");
        Files.copy(new File(System.getProperty("runner.zip")).toPath(), runnerZip.toPath());
        // For /downloadlicense to serve while the agent sets the runner up; it is no licence.
        Files.write(new File(home.getRoot(), "license").toPath(), "Placeholder for the test: this is no licence.".getBytes(StandardCharsets.UTF_8));
        server = SpringApplication.run(new Class<?>[] {BumblebeeServerApplication.class, LicenceFilterNotRegistered.class},
                new String[] {"--server.port=0", "--logging.file.name=" + home.getRoot() + "/server.log"});
        url = "http://127.0.0.1:" + ((WebServerApplicationContext) server).getWebServer().getPort();
        pc = new PcStubServer(0, 0, 0);
        File report = home.newFile("calc.xml");
        Files.write(report.toPath(), ("<testsuite name=\"Calc\"><testcase name=\"add\" classname=\"Calc\"/>"
                + "<testcase name=\"sub\" classname=\"Calc\"><failure>boom</failure></testcase></testsuite>").getBytes(StandardCharsets.UTF_8));
        try (BumblebeeApi api = new BumblebeeApiImpl(url, 60, false)) {
            password = api.getEncryptedPassword("pw");
            BulkUpdateParametersImpl upload = new BulkUpdateParametersImpl();
            upload.setAlmUrl(ALM);
            upload.setDomain("D");
            upload.setProject("P");
            upload.setAlmUserName("admin");
            upload.setEncryptedPassword(password);
            upload.setFormat("junit");
            upload.setTestPlanDirectory("Subject\\Calc");
            upload.setTestLabDirectory("Root\\Calc");
            upload.setTestSet("Set");
            assertTrue(api.sendSingleTestReport(upload, report, new TeamCityBuildLogger(new PluginRunnersTest().logger())));
        }
    }

    @AfterClass
    public static void stopServers() {
        pc.close();
        server.close();
    }

    @Test
    public void getTestResultsImportsTheSetAsJunit() throws Exception {
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-gettestresults-runner",
                P + "gettestresults.pc_alm_domain", "D", P + "gettestresults.pc_alm_project", "P",
                P + "gettestresults.test_set_path", "Root\\Calc\\Set"));
        String junit = importedJunit();
        assertTrue(junit, junit.contains("name=\"add\"") && junit.contains("name=\"sub\"") && junit.contains("<failure"));
    }

    @Test
    public void secondGetTestResultsStepOfABuildImportsOnlyItsOwnResults() throws Exception {
        TeamCityHost.Step build = build(config(), P + "gettestresults.pc_alm_domain", "D", P + "gettestresults.pc_alm_project", "P",
                P + "gettestresults.test_set_path", "Root\\Calc\\Set");
        for (int step = 0; step < 2; step++) {
            log.clear();
            GetTestResultsProcess process = new GetTestResultsProcess(build, build);
            process.start();
            assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, process.waitFor());
        }
        assertEquals(1, importedFiles().size());
    }

    @Test
    public void addTestToSetPutsThePlanFoldersTestsInTheSet() throws Exception {
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-add-test-to-set-runner",
                P + "alm_domain", "D", P + "alm_project", "P",
                P + "addtesttoset.test_plan_path", "Subject\\Calc", P + "addtesttoset.test_set_path", "Root\\Added\\All"));
        try (AlmClient alm = alm()) {
            TestLabRepository lab = alm.getTestLabRepository();
            List<String> tests = lab.getTestInstances(lab.getTestSets(lab.getTestSetFolder(lab.getRootFolder(), "Added").get()).get(0))
                    .stream().map(i -> alm.getTestPlanRepository().getTest(i.getTestId()).get().getName()).collect(Collectors.toList());
            assertEquals(Arrays.asList("add", "sub"), tests);
        }
    }

    @Test
    public void pcRunFetchesResultFiles() throws Exception {
        try (AlmClient alm = alm()) {
            TestPlanRepository plan = alm.getTestPlanRepository();
            plan.createTest(plan.createTestFolder(plan.getSubjectFolder(), "PC"), new com.ixtaren.alm.rest.dto.Test("Load", TestType.PERFORMANCE_TEST));
        }
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-pc-runner",
                P + "pc_alm_domain", "D", P + "pc_alm_project", "P", P + "pc_output_dir", "pc-results",
                P + "pc_test_plan_path", "Subject\\PC\\Load", P + "pc_test_lab_path", "Root\\PC\\Set",
                P + "pc_post_run_action", "Collate And Analyze", P + "pc_polling_interval", "0", P + "pc_fail_if_task_fails", "true"));
        List<String> kinds = Arrays.stream(new File(tmp.getRoot(), "pc-results").list()).map(name -> name.substring(0, name.indexOf('_')))
                .sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("RawResults", "Reports", "output"), kinds);
    }

    @Test
    public void pcRunStoppedByTheBuildIsInterrupted() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Map<String, String> config = config();
            config.put(P + "bumblebee_url", "http://127.0.0.1:" + silent.getLocalPort());
            TeamCityHost.Step build = build(config, P + "pc_alm_domain", "D", P + "pc_alm_project", "P", P + "pc_output_dir", "pc-results",
                    P + "pc_test_plan_path", "Subject\\PC\\Load", P + "pc_test_lab_path", "Root\\PC\\Set",
                    P + "pc_post_run_action", "Collate And Analyze", P + "pc_fail_if_task_fails", "true");
            RunPcProcess process = new RunPcProcess(build);
            process.start();
            // The test interrupts the process itself because the host, unlike TeamCity when a
            // build is stopped, never interrupts a running step.
            process.interrupt();
            assertEquals(BuildFinishedStatus.INTERRUPTED, process.waitFor());
        }
    }

    /** Both install the runner that the server serves and run it (the runner stand-in). */
    @Test
    public void externalRunnersRunTheRunnerAndImportItsOutput() throws Exception {
        assertEquals(log.toString(), BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-testset-runner", config(),
                P + "alm_domain", "D", P + "alm_project", "P", P + "alm_run_mode", "LOCAL",
                P + "alm_test_sets", "Root\\Calc\\Set\nRoot\\Calc\\Other", P + "alm_runner_timeout", "5"));
        String junit = importedJunit();
        assertTrue(junit, junit.contains("name=\"Set\"") && junit.contains("name=\"Other\""));
        log.clear();
        assertTrue(new File(tmp.getRoot(), "Tests/Login").mkdirs());
        Map<String, String> uft = config();
        uft.put(P + "uft_runner_path", "C:\\UFT\\UFTBatchRunnerCMD.exe");
        assertEquals(log.toString(), BuildFinishedStatus.FINISHED_SUCCESS,
                run("ixtaren-bumblebee-uft-runner", uft, P + "uft_test_path", "Tests/Login", P + "timeout", "1"));
        assertTrue(log.toString(), log.contains("Ran UFT test Login"));
    }

    private static AlmClient alm() {
        AlmClient alm = new AlmClientImpl(ALM, "D", "P", "admin", "pw", null, null, 0, null);
        alm.authenticate();
        return alm;
    }

    private static Map<String, String> config() {
        Map<String, String> config = new HashMap<>();
        config.put(P + "bumblebee_url", url);
        config.put(P + "alm_url", ALM);
        config.put(P + "pc_url", pc.getUrl());
        config.put(P + "alm_user", "admin");
        config.put(P + "encrypted_password", password);
        return config;
    }

    private BuildFinishedStatus run(String type, String... runnerParams) throws Exception {
        return run(type, config(), runnerParams);
    }

    private BuildFinishedStatus run(String type, Map<String, String> config, String... runnerParams) throws Exception {
        return TeamCityHost.runAgentStep(type, config, pairs(runnerParams), logger(), tmp.getRoot(), tmp.newFolder());
    }

    /** One build of the host; the steps run in it share its build temp folder. */
    private TeamCityHost.Step build(Map<String, String> config, String... runnerParams) throws Exception {
        return new TeamCityHost.Step(logger(), config, pairs(runnerParams), tmp.getRoot(), tmp.newFolder());
    }

    private static Map<String, String> pairs(String... params) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        return map;
    }

    private BuildProgressLogger logger() {
        return new BuildProgressLogger() {
            public void message(String message) {
                log.add(message);
            }

            public void error(String message) {
                log.add("[ERROR] " + message);
            }

            public void warning(String message) {
                log.add("[WARNING] " + message);
            }

            public void exception(Throwable th) {
                log.add("[EXCEPTION] " + th);
            }

            public void activityStarted(String name, String type) {
                log.add(name);
            }
        };
    }

    /** The files that the step's importData service messages name: the file itself, or every file in the folder. */
    private List<File> importedFiles() {
        // The host logs service messages as plain lines instead of acting on them as TeamCity
        // does, so the test finds the imported reports by matching these lines in the recorded
        // log.
        Pattern importData = Pattern.compile("##teamcity\\[importData type='junit' path='(.*)'\\]");
        List<File> files = new ArrayList<>();
        for (String line : log) {
            Matcher matcher = importData.matcher(line);
            if (matcher.matches()) {
                File path = new File(matcher.group(1));
                files.addAll(path.isDirectory() ? Arrays.asList(path.listFiles()) : Collections.singletonList(path));
            }
        }
        return files;
    }

    /** The first imported JUnit file. */
    private String importedJunit() throws Exception {
        List<File> files = importedFiles();
        if (files.isEmpty()) {
            throw new AssertionError("No import in " + log);
        }
        return new String(Files.readAllBytes(files.get(0).toPath()), StandardCharsets.UTF_8);
    }
}
