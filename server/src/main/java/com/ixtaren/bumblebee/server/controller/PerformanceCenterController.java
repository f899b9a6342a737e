/*
 * Exposes Performance Center run operations over REST under pc/run: starting a run, reading its
 * status and results, downloading one result file, and triggering collate and analyze. Every
 * handler builds its connection parameters from all request query parameters. It then opens a
 * PerformanceCenterService through the factory with the shared proxy settings handler, makes one
 * service call, and closes the service with try-with-resources. Starting a run first adds the test
 * to a test lab set and uses the ids of the first returned test instance. The three collaborators
 * are fixed at construction and shared across requests.
 */
package com.ixtaren.bumblebee.server.controller;

import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.Run;
import com.ixtaren.bumblebee.pc.RunResults;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.pc.DefaultPerformanceCenterServiceFactory;
import com.ixtaren.bumblebee.server.pc.PcConnectionParametersDto;
import com.ixtaren.bumblebee.server.pc.PerformanceCenterService;
import com.ixtaren.bumblebee.server.pc.PerformanceCenterServiceFactory;
import com.ixtaren.bumblebee.server.pc.StartPcTestParameters;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;
import com.ixtaren.bumblebee.server.testset.AddTestToSetHandler;
import com.ixtaren.bumblebee.server.testset.DefaultAddTestToSetHandler;
import com.ixtaren.bumblebee.server.util.FolderLocations;

import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "pc/run")
public class PerformanceCenterController {

    private static final Logger LOGGER = LoggerFactory.getLogger(PerformanceCenterController.class);
    private static final String ANALYZE_BY_RUN_ID = "analyze/{runId}";
    private static final String COLLATE_BY_RUN_ID = "collate/{runId}";
    private static final String REPORT_BY_RUN_ID_AND_RESULT_ID = "report/{runId}/{id}";
    private static final String REPORT_BY_RUN_ID = "report/{runId}";
    private static final String STATUS_BY_RUN_ID = "status/{runId}";
    private static final String START = "start";
    /**
     * Passed as the set type when adding the test, so the test lab set used for the run is of this
     * performance type.
     */
    private static final String PC_TEST_SET_TYPE = "hp.pc.test-set.performance";

    private final AddTestToSetHandler addTestToSetHandler;
    private final PerformanceCenterServiceFactory pcServiceFactory;
    private final ProxySettingsHandler proxySettingsHandler;

    /**
     * Wires the default add-to-set handler, the factory's single shared instance and the proxy
     * settings file instance.
     */
    public PerformanceCenterController() {
        this(new DefaultAddTestToSetHandler(), DefaultPerformanceCenterServiceFactory.THE_INSTANCE,
            ProxySettingsFile.getInstance());
    }

    /**
     * Lets code in the same package supply its own handler, factory and proxy settings instead of
     * the defaults.
     */
    PerformanceCenterController(final AddTestToSetHandler addTestToSetHandler,
        final PerformanceCenterServiceFactory pcServiceFactory, final ProxySettingsHandler proxySettingsHandler) {
        this.addTestToSetHandler = addTestToSetHandler;
        this.pcServiceFactory = pcServiceFactory;
        this.proxySettingsHandler = proxySettingsHandler;
    }

    @PostMapping(path = START, consumes = MediaType.APPLICATION_XML_VALUE, produces = MediaType.APPLICATION_XML_VALUE)
    public ResponseEntity<Run> startTestRun(@RequestParam final MultiValueMap<String, String> allParameters,
        @RequestBody final StartRunParameters startRunParameters)
        throws Exception {
        // Server address and credentials come only from the query string, while the XML body
        // carries the run settings.
        final PcConnectionParametersDto connectionParams = new PcConnectionParametersDto(allParameters);

        LOGGER.debug("Starting PC run");

        final List<TestInstance> testInstances = addTestToSetHandler.add(connectionParams,
            new TestPlanPath(startRunParameters.getTestPath()), new TestLabPath(startRunParameters.getTestSetPath()),
            PC_TEST_SET_TYPE);

        // A null or empty list means the test was not placed in the set. Failing here stops the
        // request before any Performance Center connection is opened.
        if (testInstances == null || testInstances.isEmpty()) {
            throw new BumblebeeException("Cannot add test: " + startRunParameters.getTestPath() + " to test set: " + startRunParameters
                .getTestSetPath());
        }

        // Only the first instance is used, and any further instances returned by the handler are
        // ignored.
        final TestInstance testInstance = testInstances.get(0);

        // The service is closed when the block exits, whether startTest returns or throws.
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            // Combines the body's run settings with the plan test id and the test instance id from
            // the set.
            final Run run = pcService.startTest(new StartPcTestParameters(startRunParameters, testInstance.getTestId(), testInstance.getId()));
            LOGGER.debug("Run has started: Run ID: {}", run.getId());
            return ResponseEntity.ok(run);
        }
    }

    @GetMapping(path = STATUS_BY_RUN_ID, produces = MediaType.APPLICATION_XML_VALUE)
    public ResponseEntity<Run> getTestRunStatus(@RequestParam final MultiValueMap<String, String> allParameters,
        @PathVariable("runId") final long runId) throws Exception {
        LOGGER.debug("Getting PC Run: Run ID: " + runId);
        final PcConnectionParameters connectionParams = new PcConnectionParametersDto(allParameters);
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            final Run run = pcService.getRun(runId);
            // A missing run is only logged. ResponseEntity.ok(null) still answers 200, with an
            // empty body.
            LOGGER.debug("Run with ID: " + runId + " " + (run == null ? "does not exist" : "was found"));
            return ResponseEntity.ok(run);
        }

    }

    @GetMapping(path = REPORT_BY_RUN_ID, produces = MediaType.APPLICATION_XML_VALUE)
    public ResponseEntity<RunResults> getRunResults(@RequestParam final MultiValueMap<String, String> allParameters,
        @NotNull @PathVariable("runId") final long runId) throws Exception {
        LOGGER.debug("Getting PC run results for Run ID: " + runId);
        final PcConnectionParameters connectionParams = new PcConnectionParametersDto(allParameters);
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            // The results object is returned as the XML body. Each call opens and closes its own
            // service connection.
            return ResponseEntity.ok(pcService.getRunResults(runId));
        }
    }

    @GetMapping(path = REPORT_BY_RUN_ID_AND_RESULT_ID, produces = MediaType.APPLICATION_XML_VALUE)
    public ResponseEntity<Resource> getRunReport(@RequestParam final MultiValueMap<String, String> allParameters,
        @NotNull @PathVariable("runId") final long runId, @NotNull @PathVariable("id") final long resultId)
        throws Exception {
        final PcConnectionParameters connectionParams = new PcConnectionParametersDto(allParameters);
        LOGGER.debug("Getting PC run result: Run ID: " + runId + ", Result ID: " + resultId);
        // A fresh temporary directory is created per request, so downloads for different runs or
        // results do not share a folder.
        final File temporaryDirectory = FolderLocations.createTempDirectory();

        // A random UUID file name keeps concurrent downloads from writing to the same path. The
        // file does not exist until the service writes to it.
        final File tempFile = new File(temporaryDirectory, UUID.randomUUID().toString());
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            // The download runs inside the try block, so the service is already closed when the
            // file is turned into the response.
            pcService.getRunResultData(runId, resultId, tempFile);
        }
        // The finished file is handed to the shared file-response helper rather than being
        // streamed from the open service.
        return BumblebeeController.createFileResponse(tempFile);
    }

    @PostMapping(path = COLLATE_BY_RUN_ID)
    public ResponseEntity<Void> collate(@RequestParam final MultiValueMap<String, String> allParameters,
        @NotNull @PathVariable("runId") final long runId) throws Exception {
        // The run id comes from the path, and connection details come from the query string, as in
        // the other handlers.
        LOGGER.debug("Start late collate for Run: ID: " + runId);
        final PcConnectionParameters connectionParams = new PcConnectionParametersDto(allParameters);
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            pcService.collate(runId);
            LOGGER.debug("Collate started for Run: ID: " + runId);
        }
        // Answers 200 with no body once collate returns. Any exception from the service propagates
        // instead.
        return ResponseEntity.ok().build();
    }

    @PostMapping(path = ANALYZE_BY_RUN_ID)
    public ResponseEntity<Void> analyze(@RequestParam final MultiValueMap<String, String> allParameters,
        @NotNull @PathVariable("runId") final long runId) throws Exception {
        LOGGER.debug("Start late analyze for Run: ID: " + runId);
        final PcConnectionParameters connectionParams = new PcConnectionParametersDto(allParameters);
        try (PerformanceCenterService pcService = pcServiceFactory.create(connectionParams, proxySettingsHandler)) {
            // The service is closed after this single call, so each analyze request uses its own
            // connection.
            pcService.analyze(runId);
            LOGGER.debug("Analyze started for Run: ID: " + runId);
        }
        // Answers 200 with no body once analyze returns, as collate does.
        return ResponseEntity.ok().build();
    }
}
