/*
 * Drives the server's performance-run endpoints over real HTTP with the client library, against a
 * PcStubServer and the ALM project "PC". startPcAndCreateTest starts the stub once and creates the
 * performance test Subject\PC\Load, and encryptPassword has the server encrypt the password that
 * connection() sends. Some tests call BumblebeeApiImpl step by step, while others run a whole job
 * with RunPcTestCallable through the context() and logger() adapters, then check run states, the
 * ALM test set, the result files and the retry log. Each status call moves a run one state on, so
 * poll checks exact state sequences.
 */
package com.ixtaren.bumblebee.server.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.alm.rest.dto.TestType;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.bumblebee.client.api.BumblebeeApiImpl;
import com.ixtaren.bumblebee.client.pc.RunPcTestCallable;
import com.ixtaren.bumblebee.client.pc.RunPcTestContext;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.PostRunAction;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResult;
import com.ixtaren.bumblebee.pc.RunState;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.server.ServerTestBase;
import com.ixtaren.bumblebee.server.pc.PcConnectionParametersDto;
import com.ixtaren.bumblebee.stubs.pc.PcStubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The PC jobs over HTTP: the server (its licence filter not registered) pointed at the PC
 * stand-in, called by the client library.
 */
@Timeout(60)
class PerformanceCenterControllerTest extends ServerTestBase {

    /**
     * Shared by every test and closed in stopPc. Tests needing a stub built with other constructor
     * arguments create and close their own.
     */
    private static PcStubServer pc;
    /**
     * Id of the test created once for the class; startAddsTestToPerformanceSetAndStartsRun expects
     * the started run to refer to it.
     */
    private static long testId;

    /**
     * Set before each test, so connection() must not be called before encryptPassword has run.
     */
    private String encryptedPassword;
    /**
     * Gathers every logger message so the retry tests can look for exact lines. JUnit builds a new
     * instance per test by default, so the list starts empty each time.
     */
    private final List<String> log = new ArrayList<>();

    @BeforeAll
    static void startPcAndCreateTest() throws Exception {
        pc = new PcStubServer(0, 0, 0);
        try (AlmClient alm = alm("PC")) {
            TestPlanRepository plan = alm.getTestPlanRepository();
            // Creates the folder PC under the subject root and the performance test Load inside
            // it, the path that start() sends as the test path.
            testId = plan.createTest(plan.createTestFolder(plan.getSubjectFolder(), "PC"), new com.ixtaren.alm.rest.dto.Test("Load", TestType.PERFORMANCE_TEST))
                .getId();
        }
    }

    @AfterAll
    static void stopPc() {
        pc.close();
    }

    @BeforeEach
    void encryptPassword() throws Exception {
        try (BumblebeeApiImpl api = api()) {
            encryptedPassword = api.getEncryptedPassword("secret");
        }
    }

    @Test
    void startAddsTestToPerformanceSetAndStartsRun() throws Exception {
        try (BumblebeeApiImpl api = api(); AlmClient alm = alm("PC")) {
            // A new run starts in INITIALIZING. The server adds the test to the set named by the
            // test set path, Root\PC\Set.
            Run run = api.startPcRun(connection(pc), start(PostRunAction.DO_NOT_COLLATE));
            assertEquals(RunState.INITIALIZING, run.getRunState());
            assertEquals(testId, run.getTestId());
            // Finds, among the test's instances, the one the run points at, then its set through
            // the instance's cycle id.
            TestInstance instance = alm.getTestLabRepository().getTestInstances(alm.getTestPlanRepository().getTest(testId).get()).stream()
                .filter(ti -> ti.getId() == run.getTestInstanceId()).findFirst().get();
            TestSet set = alm.getTestLabRepository().getTestSet(instance.getCycleId()).get();
            assertEquals("Set", set.getName());
            assertEquals("hp.pc.test-set.performance", set.get("subtype-id"));
        }
    }

    @Test
    void statusMovesRunOnAndUnknownRunFails() throws Exception {
        try (BumblebeeApiImpl api = api()) {
            int runId = api.startPcRun(connection(pc), start(PostRunAction.DO_NOT_COLLATE)).getId();
            // Each status call advances the run one state, so two calls give RUNNING and then
            // BEFORE_COLLATING_RESULTS.
            assertEquals(RunState.RUNNING, api.getPcRunStatus(connection(pc), runId).getRunState());
            assertEquals(RunState.BEFORE_COLLATING_RESULTS, api.getPcRunStatus(connection(pc), runId).getRunState());
            // Run 9999 does not exist; the server answers 500, and the client turns that into an
            // exception whose message starts with the status line.
            RuntimeException ex = assertThrows(RuntimeException.class, () -> api.getPcRunStatus(connection(pc), 9999));
            assertTrue(ex.getMessage().startsWith("Request failed: HTTP/1.1 500"), ex.getMessage());
        }
    }

    @Test
    void reportListsResultFilesAndFetchesOne(@TempDir File outputDir) throws Exception {
        try (BumblebeeApiImpl api = api()) {
            int runId = api.startPcRun(connection(pc), start(PostRunAction.DO_NOT_COLLATE)).getId();
            List<RunResult> results = api.getPcRunResults(connection(pc), runId).getRunResults();
            // A run has one result file named after its id, for example output_3.txt for run 3.
            // The download keeps that name inside outputDir.
            assertEquals(Arrays.asList("output_" + runId + ".txt"), results.stream().map(RunResult::getName).collect(Collectors.toList()));
            File file = api.getPcRunResultData(connection(pc), results.get(0), outputDir);
            assertEquals(new File(outputDir, "output_" + runId + ".txt"), file);
            assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Initializing"));
        }
    }

    @Test
    void collateMovesWaitingRunOn() throws Exception {
        try (BumblebeeApiImpl api = api()) {
            int runId = api.startPcRun(connection(pc), start(PostRunAction.DO_NOT_COLLATE)).getId();
            // Collate is refused while the run is still initializing. Only after polling it to
            // BEFORE_COLLATING_RESULTS does collate move it on.
            assertThrows(RuntimeException.class, () -> api.collate(connection(pc), runId));
            poll(api, runId, RunState.RUNNING, RunState.BEFORE_COLLATING_RESULTS);
            api.collate(connection(pc), runId);
            poll(api, runId, RunState.COLLATING_RESULTS, RunState.BEFORE_CREATING_ANALYSIS_DATA);
        }
    }

    @Test
    void analyzeMovesWaitingRunOnToFinished() throws Exception {
        try (BumblebeeApiImpl api = api()) {
            // With COLLATE_RESULTS the run collates on its own after RUNNING and then waits before
            // analysis, so analyze is what takes it to FINISHED.
            int runId = api.startPcRun(connection(pc), start(PostRunAction.COLLATE_RESULTS)).getId();
            poll(api, runId, RunState.RUNNING, RunState.COLLATING_RESULTS, RunState.BEFORE_CREATING_ANALYSIS_DATA);
            api.analyze(connection(pc), runId);
            poll(api, runId, RunState.CREATING_ANALYSIS_DATA, RunState.FINISHED);
        }
    }

    @ParameterizedTest
    @EnumSource(PostRunAction.class)
    void runnerRunsTestToItsResultFiles(PostRunAction action, @TempDir File outputDir) throws Exception {
        new RunPcTestCallable(context(pc, action, outputDir, null), logger()).call();
        // Expected file kinds are sorted prefixes: DO_NOT_COLLATE gives only output,
        // COLLATE_RESULTS adds RawResults, and any other action adds Reports as well.
        List<String> expected = action == PostRunAction.DO_NOT_COLLATE ? Arrays.asList("output")
            : action == PostRunAction.COLLATE_RESULTS ? Arrays.asList("RawResults", "output") : Arrays.asList("RawResults", "Reports", "output");
        assertEquals(expected, fileKinds(outputDir));
    }

    @Test
    void failedCollateAndAnalyzeAreRetried(@TempDir File outputDir) throws Exception {
        try (PcStubServer failing = new PcStubServer(0, 1, 1)) {
            // The log must show one retry each for collate and analyze, after which the run still
            // ends with all three kinds of file.
            new RunPcTestCallable(context(failing, PostRunAction.COLLATE_AND_ANALYZE, outputDir, new RetrySettings(1, 0, 1)), logger()).call();
            assertTrue(log.contains("Retry to start late collate, retry attempt: 1 out of 1"), log::toString);
            assertTrue(log.contains("Retry to start late analyze, retry attempt: 1 out of 1"), log::toString);
            assertEquals(Arrays.asList("RawResults", "Reports", "output"), fileKinds(outputDir));
        }
    }

    @Test
    void runFailsWhenCollateFailsBeyondRetries(@TempDir File outputDir) throws Exception {
        try (PcStubServer failing = new PcStubServer(0, 2, 0)) {
            Exception ex = assertThrows(Exception.class,
                () -> new RunPcTestCallable(context(failing, PostRunAction.COLLATE_RESULTS, outputDir, new RetrySettings(1, 0, 1)), logger()).call());
            // This stub is new, so its only run has ID 1, and the job fails once collate has
            // failed beyond the retry limit.
            assertEquals("Run with ID: 1 has finished but has state: Failed Collating Results", ex.getMessage());
            assertTrue(log.contains("Will not retry to start collate as number of retries reaches the limit: 1"), log::toString);
        }
    }

    /**
     * Each listed state must match the next status call in order. Since every call advances the
     * run, the list is the exact sequence of states.
     */
    private void poll(BumblebeeApiImpl api, int runId, RunState... states) {
        for (RunState state : states) {
            assertEquals(state, api.getPcRunStatus(connection(pc), runId).getRunState());
        }
    }

    private static List<String> fileKinds(File dir) {
        // Keeps the part of each file name before its first '_', so "RawResults_1.zip" gives
        // "RawResults". A name without '_' makes substring throw. Sorting removes the unspecified
        // order of File.list.
        return Arrays.stream(dir.list()).map(name -> name.substring(0, name.indexOf('_'))).sorted().collect(Collectors.toList());
    }

    /**
     * Points the client at the random port of this class's server. Callers close it with
     * try-with-resources.
     */
    private BumblebeeApiImpl api() {
        return new BumblebeeApiImpl("http://127.0.0.1:" + port, 30, false);
    }

    /**
     * A new parameter object is built per call. Its test and set paths match the test created in
     * startPcAndCreateTest and the set name asserted in startAddsTestToPerformanceSetAndStartsRun.
     */
    private static StartRunParameters start(PostRunAction action) {
        StartRunParameters parameters = new StartRunParameters();
        parameters.setPostRunAction(action);
        parameters.setTestPath("Subject\\PC\\Load");
        parameters.setTestSetPath("Root\\PC\\Set");
        parameters.setTimeslotDuration(90);
        return parameters;
    }

    /**
     * Combines the ALM URL with the given stub's own URL, so the same project can be run against
     * the shared or a failing stub.
     */
    private PcConnectionParameters connection(PcStubServer server) {
        MultiValueMap<String, String> parameters = new LinkedMultiValueMap<>();
        parameters.add("url", ALM);
        parameters.add("pc_url", server.getUrl());
        parameters.add("user", "user");
        parameters.add("encrypted_password", encryptedPassword);
        parameters.add("domain", "D");
        parameters.add("project", "PC");
        return new PcConnectionParametersDto(parameters);
    }

    /**
     * The adapter returns fixed values. A polling interval of 0 lets the callable poll without
     * pausing, and collateAnalyzeRetries may be null, as runnerRunsTestToItsResultFiles passes.
     */
    private RunPcTestContext context(PcStubServer server, PostRunAction action, File outputDir, RetrySettings collateAnalyzeRetries) {
        String url = "http://127.0.0.1:" + port;
        PcConnectionParameters connection = connection(server);
        return new RunPcTestContext() {
            public String getBumblebeeUrl() {
                return url;
            }

            public int getTimeout() {
                return 30;
            }

            public PcConnectionParameters getConnectionParameters() {
                return connection;
            }

            public StartRunParameters getStartRunParameters() {
                return start(action);
            }

            public File getOutputDir() {
                return outputDir;
            }

            public RetrySettings getGenericRetrySettings() {
                return new RetrySettings(0, 0, 1);
            }

            public RetrySettings getCollateAnalyzeRetrySettings() {
                return collateAnalyzeRetries;
            }

            public int getPollingInterval() {
                return 0;
            }

            public boolean isTrustSelfSignedCerts() {
                return false;
            }
        };
    }

    /**
     * Records info and error messages alike into log and drops any throwable, so assertions match
     * on message text only.
     */
    private BuildLogger logger() {
        return new BuildLogger() {
            public void info(String message) {
                log.add(message);
            }

            public void error(String message) {
                log.add(message);
            }

            public void error(String message, Throwable throwable) {
                log.add(message);
            }
        };
    }
}
