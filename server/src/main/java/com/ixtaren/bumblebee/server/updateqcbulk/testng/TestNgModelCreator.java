/*
 * Builds a project model for a bulk update from the first report file. The XML is unmarshalled
 * into TestNG suites, and each suite/test/class that has methods becomes a suite model. Its test
 * plan path is the base directory followed by the suite, test and class names. Non-config methods
 * become cases through the case creator. Cases that share a signature are grouped in first-seen
 * order, and any group with more than one case is merged into a single data-driven case. Mappings
 * and defect parameters are built once per call and shared by every suite and case.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng;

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
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.Class;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.Suite;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.Test;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestMethod;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestNgResults;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.XmlUnmarshaller;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates project model from TestNG report file.
 *
 */
public class TestNgModelCreator implements ModelCreator {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TestNgModelCreator.class);
	private final TestNgTestCaseCreator testCaseCreator;
	private final AlmFieldsProviderFactory almFieldsProviderFactory;
	private final DefectParametersFactory defectParamsFactory;

	/**
	 * Uses the shared singletons; the package-private constructor below lets other collaborators
	 * be passed in instead.
	 */
	public TestNgModelCreator() {
		this(DefaultTestNgCaseCreator.THE_INSTANCE, DefaultAlmFieldsProviderFactory.THE_INSTANCE, 
				DefectParametersFactoryImpl.THE_INSTANCE);
	}

	TestNgModelCreator(TestNgTestCaseCreator testCaseCreator, 
			AlmFieldsProviderFactory almFieldsProviderFactory,
			DefectParametersFactory defectParamsFactory) {
		this.testCaseCreator = testCaseCreator;
		this.almFieldsProviderFactory = almFieldsProviderFactory;
		this.defectParamsFactory = defectParamsFactory;
	}

	@Override
	public Project<?> create(BulkUpdateParameters parameters, AttachmentsProvider provider, 
			AlmClient client,
			MappingEntriesProvider mappingEntriesProvider,
			File tempFolder) {
		List<File> reports = provider.getReports();
		if (reports == null || reports.isEmpty()) {
			throw new BumblebeeException("Request does not contain any report files");
		}
		// Only the first report is parsed; any further files in the list are not read.
		File reportFile = reports.get(0);
		List<Suite> suites = getSuites(reportFile);
		DefaultProject project = new DefaultProject(
				parameters.getUrl(), 
				parameters.getDomain(), 
				parameters.getProject());
		ProjectMappings projectMappings = new ProjectMappings(
				project, 
				parameters.getOtherParameters().toSingleValueMap(), 
				new DefaultMappingsCreator(mappingEntriesProvider, almFieldsProviderFactory.create(client)));
		// Built after projectMappings because the defect parameters are derived from them.
		DefectParameters defectParams = defectParamsFactory.create(parameters.getDefectsSettings(), 
				projectMappings);

		for (Suite suite : suites) {
			for (Test test : suite.getTests()) {
				for (Class clazz : test.getClasses()) {
					List<TestMethod> testMethods = clazz.getTestMethods();
					// Classes with no methods produce no suite. A class whose methods are all
					// config methods still produces a suite, with an empty case list.
					if (testMethods.size() == 0) {
						continue;
					}
					DefaultSuite suiteModel = new DefaultSuite(createTestPlan(parameters.getTestPlanDirectory(), suite,
							test, clazz), new TestLabPath(parameters.getTestLabDirectory()), parameters.getTestSet());
					suiteModel.setMappings(projectMappings.getTestSetMappings());
					project.addSuite(suiteModel);
					// LinkedHashMap keeps signatures in the order they first appear, so cases
					// follow report order.
					Map<String, List<DefaultTestCase>> testsBySignatureMap = new LinkedHashMap<>();
					for (TestMethod testMethod : testMethods) {
						// Methods flagged as config produce no test case.
						if (testMethod.isConfig()) {
							continue;
						}
						String signature = testMethod.getSignature();
						putToMap(testsBySignatureMap, signature, 
								testCaseCreator.create(testMethod, projectMappings, defectParams));
					}
					suiteModel.setTestCases(createTestCasesList(testsBySignatureMap));
				}
			}
		}

		return project;
	}

	private List<Suite> getSuites(File reportFile) {
		LOGGER.info("Parsing TestNG report file: " + reportFile.getAbsolutePath());
		// The parsed root may be a results wrapper holding many suites or a single bare suite; any
		// other result is rejected below.
		Object result = XmlUnmarshaller.THE_INSTANCE.parse(reportFile);
		if (result instanceof TestNgResults) {
			return ((TestNgResults) result).getSuites();
		}
		if (result instanceof Suite) {
			return Arrays.asList((Suite) result);
		}
		throw new BumblebeeException("Report file: " + reportFile.getAbsolutePath() + " is not valid");
	}

	private TestPlanPath createTestPlan(String basePlan, Suite suite, Test test, Class clazz) {
		// Segments are joined with backslashes. For example, base "Subject\Auto", suite "S", test
		// "T" and class "com.x.C" give "Subject\Auto\S\T\com.x.C".
		StringBuilder builder = new StringBuilder(basePlan)
				.append("\\").append(suite.getName())
				.append("\\").append(test.getName())
				.append("\\").append(clazz.getName());
		return new TestPlanPath(builder.toString());
	}

	/**
	 * Appends the model to the list for its signature, creating the list on first sight. A
	 * signature reported three times therefore ends with three entries.
	 */
	private void putToMap(Map<String, List<DefaultTestCase>> map, String signature, DefaultTestCase model) {
		List<DefaultTestCase> models = map.get(signature);
		if (models == null) {
			models = new ArrayList<>();
			map.put(signature, models);
		}
		models.add(model);
	}
	
	private List<DefaultTestCase> createTestCasesList(Map<String, List<DefaultTestCase>> map) {
		List<DefaultTestCase> models = new ArrayList<>(map.size() * 2);
		for (Entry<String, List<DefaultTestCase>> entry : map.entrySet()) {
			List<DefaultTestCase> runs = entry.getValue();
			// Every list holds at least one run, because putToMap only creates a list while adding
			// to it. A single run is kept as is; two or more runs become one data-driven case that
			// holds them all.
			DefaultTestCase firstRun = runs.get(0);
			if (runs.size() == 1) {
				models.add(firstRun);
				continue;
			}
			models.add(testCaseCreator.createDataDrivenCase(runs));
		}
		return models;
	}

}
