/*
 * Turns TestNG suite results into model test suites and sends them, with their attachments,
 * through a client built from the configuration. TestNG calls generateReport once suites finish. A
 * processor opened for that call converts each ISuite and collects attachments. The client then
 * sends everything in one batch. When the configuration is disabled, the call only logs and
 * returns.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.BumblebeeClient;
import com.ixtaren.bumblebee.annotations.BumblebeeClientFactory;
import com.ixtaren.bumblebee.annotations.DefaultBumblebeeClientFactory;
import com.ixtaren.bumblebee.annotations.TestType;
import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.annotations.config.BumblebeeeConfigurationFactory;
import com.ixtaren.bumblebee.annotations.util.LoggerUtils;
import com.ixtaren.bumblebee.annotations.webdriver.DefaultTestToolFactory;
import com.ixtaren.bumblebee.model.TestSuite;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.testng.IReporter;
import org.testng.ISuite;
import org.testng.xml.XmlSuite;

/**
 * BumblebeeTestNGReporter is responsible for pushing TestNG test results to ALM.
 */
public class BumblebeeTestNGReporter implements IReporter {
    /**
     * Logger instance
     */
    private static final Logger LOGGER = Logger.getLogger("com.ixtaren");

    static {
        // Log4J is set up once at class initialization, before any report call can log through
        // LOGGER.
        LoggerUtils.setupLog4J();
    }

    private final BumblebeeClient client;
    private final BumblebeeConfiguration configuration;

    /**
     * Constructor using default client factory and configuration; also sets the test type to TestNG
     */
    public BumblebeeTestNGReporter() {
        this(DefaultBumblebeeClientFactory.THE_INSTANCE, BumblebeeeConfigurationFactory.getConfiguration());
        // Only the no-arg constructor sets this JVM-wide property, and only after the client has
        // been created.
        System.setProperty(TestType.BUMBLEBEE_TEST_TYPE_PROPERTY_NAME, TestType.TESTNG.getName());
    }

    BumblebeeTestNGReporter(final BumblebeeClientFactory clientFactory, final BumblebeeConfiguration configuration) {
        this.configuration = Objects.requireNonNull(configuration);
        // Configuration is checked first, so create never receives null; null arguments fail here
        // rather than at report time.
        this.client = Objects.requireNonNull(clientFactory).create(configuration);
    }

    @Override
    public void generateReport(final List<XmlSuite> xmlSuites, final List<ISuite> suites, final String outputDirectory) {
        LOGGER.info("Parsing test results for ALM");
        if (!configuration.isEnabled()) {
            LOGGER.info("Bumblebee has been disabled in configuration --> Results will not be exported to HP ALM");
            return;
        }
        // The size is only a capacity hint; processSuite may return several suites for one ISuite.
        final List<TestSuite> bumblebeeSuites = new ArrayList<>(suites.size());
        try (final DefaultSuiteProcessor processor = new DefaultSuiteProcessor(this.configuration, DefaultTestToolFactory.THE_INSTANCE)) {
            for (final ISuite suite : suites) {
                bumblebeeSuites.addAll(processor.processSuite(suite));
            }
            // Sending happens inside the try, so the processor is closed only after its
            // attachments have been handed to the client.
            this.client.sendTestSuitesToAlm(bumblebeeSuites, processor.getAttachments());
        } catch (final Exception ex) {
            // Failures from processing, sending or closing are wrapped and rethrown, so TestNG
            // sees them.
            throw new RuntimeException(ex);
        }
    }

}
