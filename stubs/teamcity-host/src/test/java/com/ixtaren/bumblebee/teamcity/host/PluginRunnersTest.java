package com.ixtaren.bumblebee.teamcity.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResult;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.pc.RunState;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXB;

import jetbrains.buildServer.agent.BuildFinishedStatus;
import jetbrains.buildServer.agent.BuildProgressLogger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each agent runner, created from the plugin's descriptor, runs one step against a small HTTP
 * server inside the test that answers the Bumblebee paths the runner calls.
 */
public class PluginRunnersTest {

    private static final String P = "com.ixtaren.bumblebee.";
    private static final Map<String, byte[]> RESPONSES = new HashMap<>();
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> log = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            REQUESTS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] body = RESPONSES.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getTestResultsWritesJunitFileAndImportsIt() throws Exception {
        RESPONSES.put("/bumblebee/test_results/junit", "<testsuite name=\"S\" tests=\"0\"/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-gettestresults-runner",
                P + "gettestresults.pc_alm_domain", "D", P + "gettestresults.pc_alm_project", "PR",
                P + "gettestresults.test_set_path", "Root\\Set"));
        assertTrue(lastRequest().contains("testSetPath=Root%5CSet") && lastRequest().contains("user=admin"));
        File[] reports = importedFolder().listFiles();
        assertEquals(1, reports.length);
        assertEquals("<testsuite name=\"S\" tests=\"0\"/>", new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void addTestToSetPostsPaths() throws Exception {
        RESPONSES.put("/bumblebee/addTestToSet", new byte[0]);
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-add-test-to-set-runner",
                P + "alm_domain", "D", P + "alm_project", "PR",
                P + "addtesttoset.test_plan_path", "Subject\\A", P + "addtesttoset.test_set_path", "Root\\B"));
        assertTrue(lastRequest().startsWith("POST /bumblebee/addTestToSet?")
                && lastRequest().contains("testPlanPath=Subject%5CA") && lastRequest().contains("testSetPath=Root%5CB"));
    }

    @Test
    public void pcRunFetchesResultFiles() throws Exception {
        Run run = new Run();
        run.setId(7);
        run.setRunState(RunState.INITIALIZING);
        RESPONSES.put("/bumblebee/pc/run/start", xml(run));
        run.setRunState(RunState.FINISHED);
        RESPONSES.put("/bumblebee/pc/run/status/7", xml(run));
        RunResult result = new RunResult();
        result.setId(3);
        result.setRunId(7);
        result.setName("Reports.zip");
        RunResults results = new RunResults();
        results.setRunResults(Arrays.asList(result));
        RESPONSES.put("/bumblebee/pc/run/report/7", xml(results));
        RESPONSES.put("/bumblebee/pc/run/report/7/3", "zip".getBytes(StandardCharsets.UTF_8));
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-pc-runner",
                P + "pc_alm_domain", "D", P + "pc_alm_project", "PR", P + "pc_output_dir", "pc-results",
                P + "pc_test_plan_path", "Subject\\T", P + "pc_test_lab_path", "Root\\L",
                P + "pc_post_run_action", "Do Not Collate", P + "pc_polling_interval", "0", P + "pc_fail_if_task_fails", "true"));
        assertEquals("zip", new String(Files.readAllBytes(new File(tmp.getRoot(), "pc-results/Reports.zip").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void testSetRunnerRunsExternalRunnerAndImportsItsOutput() throws Exception {
        serveRunner();
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-testset-runner",
                P + "alm_domain", "D", P + "alm_project", "PR", P + "alm_run_mode", "LOCAL",
                P + "alm_test_sets", "Root\\F\\S1\nRoot\\F\\S2", P + "alm_runner_timeout", "5"));
        assertTrue(REQUESTS.contains("GET /bumblebee/downloadrunner"));
        String junit = new String(Files.readAllBytes(importedFolder().listFiles()[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(junit, junit.contains("name=\"S1\"") && junit.contains("name=\"S2\""));
    }

    @Test
    public void uftRunnerRunsExternalRunnerAndImportsItsOutput() throws Exception {
        serveRunner();
        assertTrue(new File(tmp.getRoot(), "Tests/Login").mkdirs());
        Map<String, String> config = config();
        config.put(P + "uft_runner_path", "C:\\UFT\\UFTBatchRunnerCMD.exe");
        assertEquals(BuildFinishedStatus.FINISHED_SUCCESS, run("ixtaren-bumblebee-uft-runner", config,
                P + "uft_test_path", "Tests/Login", P + "timeout", "1"));
        assertTrue(log.toString(), log.stream().anyMatch(line -> line.matches("Starting: .* -mode uft .*-testPath \\S*Tests/Login .*")));
        assertEquals(1, importedFolder().listFiles((dir, name) -> name.endsWith("Login.xml")).length);
    }

    private static Map<String, String> config() {
        Map<String, String> config = new HashMap<>();
        config.put(P + "bumblebee_url", "http://127.0.0.1:" + server.getAddress().getPort());
        config.put(P + "alm_url", "http://alm");
        config.put(P + "pc_url", "http://pc");
        config.put(P + "alm_user", "admin");
        config.put(P + "encrypted_password", "secret");
        return config;
    }

    private BuildFinishedStatus run(String type, String... runnerParams) throws Exception {
        return run(type, config(), runnerParams);
    }

    private BuildFinishedStatus run(String type, Map<String, String> config, String... runnerParams) throws Exception {
        Map<String, String> runner = new HashMap<>();
        for (int i = 0; i < runnerParams.length; i += 2) {
            runner.put(runnerParams[i], runnerParams[i + 1]);
        }
        return TeamCityHost.runAgentStep(type, config, runner, new BuildProgressLogger() {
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
        }, tmp.getRoot(), tmp.newFolder());
    }

    /** The folder named by the step's importData service message. */
    private File importedFolder() {
        Pattern importData = Pattern.compile("##teamcity\\[importData type='junit' path='(.*)'\\]");
        for (String line : log) {
            Matcher matcher = importData.matcher(line);
            if (matcher.matches()) {
                return new File(matcher.group(1));
            }
        }
        throw new AssertionError("No import in " + log);
    }

    private static String lastRequest() {
        return REQUESTS.get(REQUESTS.size() - 1);
    }

    private static byte[] xml(Object model) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXB.marshal(model, out);
        return out.toByteArray();
    }

    /** TestSetRunner.zip made from the runner stand-in, as the server serves it. */
    private static void serveRunner() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("testsetrunner.bat"));
            out.write(Files.readAllBytes(new File("../testset-runner/testsetrunner.bat").toPath()));
        }
        RESPONSES.put("/bumblebee/downloadrunner", zip.toByteArray());
        RESPONSES.put("/bumblebee/downloadlicense", new byte[0]);
        RESPONSES.put("/bumblebee/proxy/download", new byte[0]);
    }
}
