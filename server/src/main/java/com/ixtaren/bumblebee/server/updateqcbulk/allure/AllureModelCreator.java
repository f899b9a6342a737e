/*
 * Builds the project model for a bulk update from one Allure test-result JSON report. The first
 * report file from the provider is read with Jackson into a TestResult, and a project with a
 * single suite holding a single test case is built from it. Request parameters give the ALM URL,
 * domain, project, test plan and test lab paths and the test set name. The other parameters and
 * the mapping entries feed a ProjectMappings that supplies suite mappings, case mappings and
 * defect settings. The package-private constructor takes the four factories; the public one passes
 * the default implementations.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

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
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import io.qameta.allure.context.JacksonContext;
import io.qameta.allure.entity.TestResult;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Default implementation of {@link ModelCreator} interface.
 *
 */
public class AllureModelCreator implements ModelCreator {

    /**
     * Turns the parsed TestResult into the suite's only test case, including its steps and
     * attachments.
     */
    private final CaseFactory caseFactory;
    /**
     * Builds the defect parameters from the request's defect settings and the project mappings;
     * they are handed to the case.
     */
    private final DefectParametersFactory defectParamsFactory;
    /**
     * Gives the mappings creator its ALM fields provider; this is the only place the ALM client is
     * used.
     */
    private final AlmFieldsProviderFactory almFieldsProviderFactory;
    /**
     * Wraps the request's attachments provider so the case factory can resolve report attachments
     * to uploaded files.
     */
    private final AttachmentsHelperFactory attachmentsHelperFactory;

    /**
     * Default constructor that initializes all fields with default implementations.
     */
    public AllureModelCreator() {
        this(new DefaultCaseFactory(),
                DefectParametersFactoryImpl.THE_INSTANCE,
                DefaultAlmFieldsProviderFactory.THE_INSTANCE,
                DefaultAttachmentsHelperFactory.THE_INSTANCE);
    }

    /**
     * Constructor that creates AllureModelCreator with specific factories.
     * 
     * @param caseFactory
     * @param defectParamsFactory
     * @param almFieldsProviderFactory
     * @param attachmentsHelperFactory
     */
    AllureModelCreator(CaseFactory caseFactory,
            DefectParametersFactory defectParamsFactory,
            AlmFieldsProviderFactory almFieldsProviderFactory,
            AttachmentsHelperFactory attachmentsHelperFactory) {
        this.caseFactory = caseFactory;
        this.defectParamsFactory = defectParamsFactory;
        this.almFieldsProviderFactory = almFieldsProviderFactory;
        this.attachmentsHelperFactory = attachmentsHelperFactory;
    }

    @Override
    public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider,
            AlmClient client, MappingEntriesProvider mappingEntriesProvider, File tempFolder) {
        // This check sits outside the try block, so its exception reaches the caller unwrapped,
        // without the parse-error prefix.
        List<File> reports = provider.getReports();
        if (reports == null || reports.isEmpty()) {
            throw new BumblebeeException("Request does not contain any report files");
        }
        // only one report file is expected
        File reportFile = reports.get(0);
        try {
            JacksonContext jacksonContext = new JacksonContext();
            TestResult testResult = jacksonContext.getValue().readValue(reportFile, TestResult.class);
            // A result without a name is rejected. Because this throw is inside the try, the
            // caller sees it rewrapped as "Could not parse allure report: Report file is invalid".
            if (StringUtils.isEmpty(testResult.getName())) {
                throw new BumblebeeException("Report file is invalid");
            }
            DefaultProject project =
                    new DefaultProject(parameters.getUrl(), parameters.getDomain(), parameters.getProject());
            // The extra request parameters are flattened to one value per key before mapping
            // creation.
            ProjectMappings projectMappings =
                    new ProjectMappings(project, parameters.getOtherParameters().toSingleValueMap(),
                            new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));
            DefaultSuite suite = new DefaultSuite(new TestPlanPath(parameters.getTestPlanDirectory()),
                    new TestLabPath(parameters.getTestLabDirectory()), parameters.getTestSet());
            // The suite takes the test-set mappings; the test-case mappings are applied to the
            // case inside the case factory.
            suite.setMappings(projectMappings.getTestSetMappings());
            // Defect parameters must exist before the case is created, since the case factory
            // stores them on the case.
            DefectParameters defectParams =
                    defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);
            // The attachments helper is built from the same provider, so attachment sources in the
            // report are looked up among this request's files.
            suite.addTestCase(caseFactory.create(testResult, projectMappings, defectParams,
                    attachmentsHelperFactory.create(provider)));
            project.addSuite(suite);
            return project;
        } catch (Exception ex) {
            // Any failure, whether I/O, Jackson, the name check or a factory, becomes a
            // BumblebeeException that keeps the original as its cause.
            throw new BumblebeeException("Could not parse allure report: " + ex.getMessage(), ex);
        }

    }

}
