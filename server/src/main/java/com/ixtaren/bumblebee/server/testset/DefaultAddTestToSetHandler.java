/*
 * Connects to ALM, finds every test matching a test plan path and ensures each has an instance in
 * the given test set. The client comes from an injected factory and uses the current proxy
 * settings. It is authenticated before the plan and lab helpers are built on it. The same open
 * client is shared by all lookups and closed when add returns or throws.
 */
package com.ixtaren.bumblebee.server.testset;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.AlmClientFactory;
import com.ixtaren.bumblebee.server.DefaultAlmClientFactory;
import com.ixtaren.bumblebee.server.alm.AlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.DefaultAlmHelperFactory;
import com.ixtaren.bumblebee.server.alm.TestLabHelper;
import com.ixtaren.bumblebee.server.alm.TestPlanHelper;
import com.ixtaren.bumblebee.server.dto.BaseParameters;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.proxy.ModelToSettingsAdapter;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsFile;
import com.ixtaren.bumblebee.server.proxy.ProxySettingsHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DefaultAddTestToSetHandler implements AddTestToSetHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultAddTestToSetHandler.class);

    private final AlmClientFactory almClientFactory;
    private final AlmHelperFactory almHelperFactory;
    private final ProxySettingsHandler proxyHandler;

    /**
     * Used by Spring; wires the shared singleton factories and the proxy settings file.
     */
    public DefaultAddTestToSetHandler() {
        this(DefaultAlmClientFactory.THE_INSTANCE, DefaultAlmHelperFactory.THE_INSTANCE, ProxySettingsFile.getInstance());
    }

    /**
     * Package-private so other factories and a proxy handler can be supplied in place of the
     * singletons.
     */
    DefaultAddTestToSetHandler(AlmClientFactory almClientFactory, AlmHelperFactory almHelperFactory, ProxySettingsHandler proxyHandler) {
        this.almClientFactory = almClientFactory;
        this.almHelperFactory = almHelperFactory;
        this.proxyHandler = proxyHandler;
    }

    @Override
    public List<TestInstance> add(BaseParameters connectionParameters, TestPlanPath testPath, TestLabPath testSetPath, String testSetSubType) throws Exception {

        // try-with-resources closes the client even when authentication, lookup or instance
        // creation throws.
        try (AlmClient almClient = almClientFactory.create(connectionParameters, new ModelToSettingsAdapter(proxyHandler.getProxySettings()))) {
            // Must run before any helper call, because the helpers issue their requests through
            // this client.
            almClient.authenticate();

            LOGGER.debug("Adding test(s) from: {} to: {}", testPath, testSetPath);

            TestPlanHelper planHelper = almHelperFactory.createPlanHelper(almClient);

            LOGGER.debug("Getting ID for test {}", testPath);

            // A plan path can match several tests; each one gets its own instance, so two matches
            // yield a list of two.
            List<Test> tests = planHelper.findTests(testPath);

            // No match is an error rather than an empty result, so a caller never receives an
            // empty list.
            if (tests.isEmpty()) {
                throw new BumblebeeException("Cannot find a test: " + testPath);
            } else {
                List<TestInstance> instances = new ArrayList<>(tests.size());
                for (Test test : tests) {
                    LOGGER.debug("Getting ID for test instance: {}, test ID: {}", testSetPath, test.getId());

                    TestLabHelper labHelper = almHelperFactory.createLabHelper(almClient);
                    // Extra fields are passed as an empty list; the helper either returns an
                    // existing instance or creates one with the given subtype.
                    TestInstance testInstance = labHelper.findOrCreateTestInstance(testSetPath, test, testSetSubType, Collections.emptyList());

                    LOGGER.debug("Test instance ID has been created: {}", testInstance.getId());

                    instances.add(testInstance);
                }
                return instances;
            }
        }

    }
}
