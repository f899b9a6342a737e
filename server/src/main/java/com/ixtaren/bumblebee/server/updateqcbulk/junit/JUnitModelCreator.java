/*
 * Builds the project model from a JUnit XML report. It takes the first report from the attachments
 * provider and unmarshals it. The root may be either a suites wrapper or a single suite. Each
 * suite becomes a DefaultSuite added to a DefaultProject in report order, and the test case
 * creator fills it with cases. One ProjectMappings object is built per call and shared by every
 * suite and case.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuite;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuites;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JUnitModelCreator implements ModelCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(JUnitModelCreator.class);

    private final JUnitTestCaseCreator testCaseCreator;
    private final AlmFieldsProviderFactory almFieldsProviderFactory;
    private final DefectParametersFactory defectParamsFactory;

    /**
     * Uses the shared enum instances as the collaborators.
     */
    public JUnitModelCreator() {
        this(
                DefaultTestCaseCreator.THE_INSTANCE,
                DefaultAlmFieldsProviderFactory.THE_INSTANCE,
                DefectParametersFactoryImpl.THE_INSTANCE
        );
    }

    /**
     * Lets code in the same package supply other test case, field provider and defect parameter
     * implementations.
     */
    JUnitModelCreator(
            JUnitTestCaseCreator testCaseCreator,
            AlmFieldsProviderFactory almFieldsProviderFactory,
            DefectParametersFactory defectParamsFactory
    ) {
        this.testCaseCreator = testCaseCreator;
        this.almFieldsProviderFactory = almFieldsProviderFactory;
        this.defectParamsFactory = defectParamsFactory;
    }

    @Override
    public Project<?> create(
            BulkUpdateParameters parameters,
            AttachmentsProvider provider,
            AlmClient client,
            MappingEntriesProvider mappingEntriesProvider,
            File tempFolder
    ) {
        List<File> reports = provider.getReports();
        // A null or empty report list fails at once, before any parsing is done.
        if ((reports == null) || reports.isEmpty()) {
            throw new BumblebeeException("Request does not contain any report files");
        }

        // Only the first report is read; any further report files are ignored.
        File reportFile = reports.get(0);
        LOGGER.info("Parsing JUnit report file: " + reportFile.getAbsolutePath());
        // The unmarshaller returns an untyped root, which getTestSuites checks and narrows to a
        // list of suites.
        List<TestSuite> testSuites = getTestSuites(XmlUnmarshaller.THE_INSTANCE.parse(reportFile));

        DefaultProject project = new DefaultProject(parameters.getUrl(), parameters.getDomain(), parameters.getProject());
        // The extra request parameters are reduced to one value per key. The field provider is
        // created from the ALM client once for the whole project.
        ProjectMappings projectMappings = new ProjectMappings(
                project,
                parameters.getOtherParameters().toSingleValueMap(),
                new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client))
        );

        for (TestSuite testSuite : testSuites) {
            project.addSuite(createSuite(parameters, projectMappings, testSuite));
        }

        return project;
    }

    private DefaultSuite createSuite(
            BulkUpdateParameters parameters,
            ProjectMappings projectMappings,
            TestSuite suite
    ) {
        // Every suite gets the same test plan directory, test lab directory and test set from the
        // parameters, so several suites in one report all target the same test set.
        DefaultSuite suiteModel = new DefaultSuite(
                new TestPlanPath(parameters.getTestPlanDirectory()),
                new TestLabPath(parameters.getTestLabDirectory()),
                parameters.getTestSet()
        );
        suiteModel.setMappings(projectMappings.getTestSetMappings());

        // Built once per suite from the same settings and shared by every test case in that suite.
        DefectParameters defectParameters = defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);
        for (TestCase testCase : suite.getTestCases()) {
            suiteModel.addTestCase(
                    testCaseCreator.create(testCase, projectMappings, defectParameters)
            );
        }

        return suiteModel;
    }

    /**
     * A wrapper root returns its own list, and a single suite is wrapped in a fixed-size list of
     * one. Any other root type raises a BumblebeeException.
     */
    private List<TestSuite> getTestSuites(Object parsedXml) {
        if (parsedXml instanceof TestSuites) {
            return ((TestSuites) parsedXml).getTestSuites();
        } else if (parsedXml instanceof TestSuite) {
            return Arrays.asList((TestSuite) parsedXml);
        } else {
            throw new BumblebeeException("Report file is not valid JUnit report");
        }
    }
}
