package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.model.TestSuite;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.model.DefaultProject;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of the ProjectModelCreator.
 *
 */
public class DefaultProjectModelCreator implements ProjectModelCreator {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultProjectModelCreator.class);

	/**
	 * Creator that converts TestCase objects in DefaultTestCase objects.
	 */
	private final CaseModelCreator caseModelCreator;

	/**
	 * MappingsProvider that constructs list of mappings based on request
	 * parameters and mapping entries obtained from DB/configuration.
	 */
	private final MappingsProvider mappingsProvider;

	/**
	 * Provider that gives access to attachments.
	 */
	private final AttachmentsProvider attachmentsProvider;

	/**
	 * Factory that creates implementation of the defect parameters that are
	 * used to create defects in case of test failures.
	 */
	private final DefectParametersFactory defectParamsFactory;

	/**
	 * Constructor.
	 * 
	 * @param caseModelCreator
	 *            creator that converts TestCase objects in DefaultTestCase
	 *            objects.
	 * @param mappingsProvider
	 *            mapping provider used by the other factories for construction
	 *            of mapping information on model objects used for ALM API.
	 * @param attachmentsProvider
	 *            provider that creates and caches File objects for attachments.
	 */
	public DefaultProjectModelCreator(CaseModelCreator caseModelCreator, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider) {
		// Uses the shared DefectParametersFactoryImpl instance. The package-private constructor
		// lets another factory be supplied.
		this(caseModelCreator, mappingsProvider, attachmentsProvider, DefectParametersFactoryImpl.THE_INSTANCE);
	}

	/**
	 * Constructor that allows to pass custom factories.
	 * 
	 * @param caseModelCreator
	 *            creator that converts TestCase objects in DefaultTestCase
	 *            objects.
	 * @param mappingsProvider
	 *            MappingsProvider implementation.
	 * @param attachmentsProvider
	 *            AttachmentsProvider that allows to access attachments received
	 *            from Java client.
	 * @param defectParamsFactory
	 *            factory for DefectParams implementations.
	 */
	DefaultProjectModelCreator(CaseModelCreator caseModelCreator, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider, DefectParametersFactory defectParamsFactory) {
		this.caseModelCreator = caseModelCreator;
		this.mappingsProvider = mappingsProvider;
		this.attachmentsProvider = attachmentsProvider;
		this.defectParamsFactory = defectParamsFactory;
	}

	@Override
	public Project<?> create(com.ixtaren.bumblebee.model.Project xmlProject, String offlineUrl) {
		DefaultProject project = new DefaultProject(xmlProject.getUrl(), xmlProject.getDomain(), xmlProject.getProject());
		List<TestSuite> suites = xmlProject.getTestSuites();
		if ((suites != null) && !suites.isEmpty()) {
			// The adapter limits defect mappings to DEFECT type entries of the same mappings
			// provider.
			DefectParameters defectParams = defectParamsFactory.create(xmlProject.getDefectSettings(), new DefectMappingsProviderAdapter(mappingsProvider));
			for (TestSuite testSuite : suites) {
				project.addSuite(createSuite(testSuite, xmlProject.getRunName(), defectParams));
			}
		} else {
			// A project without suites is still returned, just with no suites added.
			LOGGER.warn("There are no test suites");
		}
		return project;
	}

	/**
	 * Converts the TestSuite object to the DefaultSuite.
	 * 
	 * @param testSuite
	 *            model object for the test suite received from the java client.
	 * @param runName
	 *            name of the test run.
	 * @param defectParams
	 *            defect creation parameters.
	 * @return converted DefaultSuite object.
	 */
	private DefaultSuite createSuite(TestSuite testSuite, String runName, DefectParameters defectParams) {
		// Test plan path is optional and stays null when empty. A test lab path is always built,
		// even from an empty or null value.
		String testPlanString = testSuite.getTestPlan();
		TestPlanPath testPlan = (StringUtils.isNotEmpty(testPlanString)) ? new TestPlanPath(testPlanString) : null;
		TestLabPath testLab = new TestLabPath(testSuite.getTestLab());

		DefaultSuite suite = new DefaultSuite(testPlan, testLab, testSuite.getTestSet());
		suite.setExternalId(testSuite.getExternalId());
		// Only TEST_SET entries apply at suite level.
		List<AlmMapping> mappings = mappingsProvider.getMappings(testSuite.getParameters(), AlmMappingType.TEST_SET);
		suite.setMappings(mappings);
		List<TestCase> testCases = testSuite.getTestCases();
		if ((testCases != null) && !testCases.isEmpty()) {
			for (TestCase testCase : testCases) {
				// One TestCase may expand into several cases, one per ALM id. A null result is
				// tolerated and adds nothing.
				List<DefaultTestCase> caseModels = caseModelCreator.create(testCase, runName, mappingsProvider, attachmentsProvider, defectParams);
				if (caseModels != null) {
					for (DefaultTestCase caseModel : caseModels) {
						suite.addTestCase(caseModel);
					}
				}
			}
		} else {
			LOGGER.warn("Test suite does not contain test cases");
		}
		return suite;
	}
}
