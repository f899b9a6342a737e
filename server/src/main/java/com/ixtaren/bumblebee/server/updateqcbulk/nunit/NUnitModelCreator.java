/*
 * Converts an NUnit XML result report into the ALM project model. create reads the first report
 * file into a TestRun, builds a DefaultProject with its mappings and one shared DefectParameters,
 * then walks the suite tree depth-first. Each suite that directly holds test cases becomes one
 * DefaultSuite whose plan and lab paths are the configured directories plus the suite's full name.
 * Each NUnit test case becomes a test case with exactly one step that carries its status and any
 * failure or skip text.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.DefaultAlmFieldsProviderFactory;
import com.ixtaren.bumblebee.server.mappings.DefaultMappingsCreator;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestStep;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.Failure;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.Property;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.Reason;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.TestRun;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.model.TestSuite;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NUnitModelCreator implements ModelCreator {

    private static final String PASSED = "Passed";
    private static final String FAILED = "Failed";
    private static final String SKIPPED = "Skipped";

    /**
     * Any result string not in the map below, or a missing result, ends up as N_A.
     */
    private static final Status UNKNOWN = Status.N_A;

    /**
     * Keys are matched exactly and case-sensitively, so a result of "passed" would not match and
     * would map to N_A.
     */
    private static final Map<String, Status> NUNIT_TO_ALM_STATUS_MAP = ImmutableMap.<String, Status>builder()
            .put(PASSED, Status.PASSED)
            .put(FAILED, Status.FAILED)
            .put(SKIPPED, Status.NO_RUN)
            .build();

    private final AlmFieldsProviderFactory almFieldsProviderFactory;
    private final DefectParametersFactory defectParamsFactory;

    /**
     * Uses the shared default factories; the package-private constructor below takes both
     * factories directly instead.
     */
    public NUnitModelCreator() {
        this(DefaultAlmFieldsProviderFactory.THE_INSTANCE, DefectParametersFactoryImpl.THE_INSTANCE);
    }

    NUnitModelCreator(AlmFieldsProviderFactory almFieldsProviderFactory, DefectParametersFactory defectParamsFactory) {
        this.almFieldsProviderFactory = almFieldsProviderFactory;
        this.defectParamsFactory = defectParamsFactory;
    }

    @Override
    public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider, AlmClient client, MappingEntriesProvider mappingEntriesProvider, File tempFolder) {
        // Only the first report is parsed and any further files are ignored; a null or empty list
        // fails before any parsing.
        List<File> reports = provider.getReports();
        if (reports == null || reports.isEmpty()) {
            throw new BumblebeeException("Request does not contain any report files");
        }
        File reportFile = reports.get(0);
        TestRun testRun = parseReport(reportFile);
        DefaultProject project = new DefaultProject(parameters.getUrl(), parameters.getDomain(), parameters.getProject());
        ProjectMappings projectMappings = new ProjectMappings(project, parameters.getOtherParameters().toSingleValueMap(),
                new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));
        // Built once per request and handed to every test case, so all cases share the same defect
        // settings.
        DefectParameters defectParameters = defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);
        ParentSuiteDetails suiteDetails = new ParentSuiteDetails(parameters.getTestPlanDirectory(), parameters.getTestLabDirectory(), parameters.getTestSet(), defectParameters);
        List<DefaultSuite> suites = new ArrayList<>();
        // The list is attached before it is filled, so suites added by createSuites still end up
        // on the returned project.
        project.setSuites(suites);
        createSuites(suiteDetails, suites, testRun.getTestSuite(), projectMappings);
        return project;
    }

    /**
     * Pre-order traversal: a suite's own DefaultSuite is added before those of its descendants. A
     * suite with no direct test cases adds nothing but its children are still visited. For
     * example, root (no cases) > A (cases) > B (cases) gives [A, B].
     */
    private void createSuites(ParentSuiteDetails suiteDetails, List<DefaultSuite> allSuites, TestSuite parentSuite, ProjectMappings projectMappings) {
        List<TestCase> testCases = parentSuite.getTestCases();
        if (testCases != null && !testCases.isEmpty()) {
            allSuites.add(createSuite(suiteDetails, parentSuite.getFullName(), testCases, projectMappings));
        }
        List<TestSuite> childSuites = parentSuite.getChildren();
        if (childSuites != null && !childSuites.isEmpty()) {
            for (TestSuite testSuite : childSuites) {
                createSuites(suiteDetails, allSuites, testSuite, projectMappings);
            }
        }
    }

    private DefaultSuite createSuite(ParentSuiteDetails suiteDetails, String fullSuiteName, List<TestCase> testCases, ProjectMappings projectMappings) {
        // The test set name is the same for every suite. Dots in the NUnit full name are kept, so
        // a full name such as "Lib.Tests" forms one folder segment under each base path.
        DefaultSuite suite = new DefaultSuite(new TestPlanPath(createPath(suiteDetails.planPath, fullSuiteName)),
                                              new TestLabPath(createPath(suiteDetails.labPath, fullSuiteName)),
                                              suiteDetails.testSet);
        suite.setMappings(projectMappings.getTestSetMappings());
        for (TestCase testCase : testCases) {
            DefaultTestCase caseModel = new DefaultTestCase(testCase.getName());
            suite.addTestCase(caseModel);
            // Math.round on a float yields an int rounded half up, so 2.5 becomes 3 and 0.4
            // becomes 0.
            caseModel.setDuration(Math.round(testCase.getDuration()));
            // Only the first property whose name equals "description", ignoring case, is used;
            // without one the description is left unset.
            Property descriptionProp = testCase.getProperties().stream().filter(p -> StringUtils.equalsIgnoreCase("description", p.getName())).findFirst().orElse(null);
            if (descriptionProp != null) {
                caseModel.setDescription(descriptionProp.getValue());
            }
            Status status = NUNIT_TO_ALM_STATUS_MAP.getOrDefault(testCase.getResult(), UNKNOWN);
            caseModel.setStatus(status);
            List<AlmMapping> mappings = projectMappings.getTestCaseMappings();
            caseModel.setMappings(mappings);
            caseModel.addTestStep(createStep(testCase, status, projectMappings));
            caseModel.setDefectParameters(suiteDetails.defectParameters);
        }
        return suite;
    }

    /**
     * The step gets the same status as its test case.
     */
    private DefaultTestStep createStep(TestCase testCase, Status status, ProjectMappings projectMappings) {
        DefaultTestStep step = new DefaultTestStep("[NUnit] Test Results");
        List<AlmMapping> mappings = projectMappings.getTestStepMappings();
        step.setMappings(mappings);
        step.setStatus(status);
        Failure failure = testCase.getFailure();
        // A failure takes precedence over a reason; when neither is present the actual text is
        // left unset.
        if (failure != null) {
            step.setActual(getFailureMessage(failure));
        } else {
            Reason reason = testCase.getReason();
            if (reason != null) {
                step.setActual(reason.getMessage());
            }
        }
        return step;
    }

    /**
     * Joins the trimmed message and trimmed stack trace with a newline, e.g. message " x " and
     * trace "at y\n" give "x\nat y". With only a trace, the result starts with "\n"; with neither,
     * it is empty.
     */
    private String getFailureMessage(Failure failure) {
        StringBuilder content = new StringBuilder();
        String message = failure.getMessage();
        if (message != null) {
            content.append(message.trim());
        }
        String stackTrace = failure.getStackTrace();
        if (stackTrace != null) {
            content.append("\n").append(stackTrace.trim());
        }
        return content.toString();
    }

    private TestRun parseReport(File reportFile) {
        // try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream in = new FileInputStream(reportFile)) {
            return XmlUnmarshaller.THE_INSTANCE.parse(in, TestRun.class);
        } catch (Exception ex) {
            throw new BumblebeeException("Could not parse NUnit report file: " + ex.getMessage(), ex);
        }
    }

    /**
     * Joins with a backslash, e.g. "Root" and "Lib.Tests" give "Root\Lib.Tests". isEmpty is true
     * for both null and "", so a suite without a full name maps to the base path itself.
     */
    private String createPath(String path, String folderName) {
        if (StringUtils.isEmpty(folderName)) {
            return path;
        }
        return path + "\\" + folderName;
    }

    /**
     * Holds the request-level values that every suite and test case of one create call reuses
     * unchanged.
     */
    private static class ParentSuiteDetails {

        private final String planPath;
        private final String labPath;
        private final String testSet;
        private final DefectParameters defectParameters;

        public ParentSuiteDetails(String planPath, String labPath, String testSet, DefectParameters defectParameters) {
            this.planPath = planPath;
            this.labPath = labPath;
            this.testSet = testSet;
            this.defectParameters = defectParameters;
        }

    }

}
