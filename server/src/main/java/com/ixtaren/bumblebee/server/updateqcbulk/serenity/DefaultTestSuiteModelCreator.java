/*
 * Builds the single test suite model for a report. The user story path, converted to ALM folder
 * form, is appended to the configured test plan and test lab directories. The optional test set
 * name and the test set mappings are then set. One test case built from the whole report is added,
 * with defect parameters derived from the request settings and mappings and with every file from
 * the attachments provider.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.serenity.json.UserStory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.model.Project;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultTestSuiteModelCreator implements TestSuiteModelCreator {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultTestSuiteModelCreator.class);
	private final PathToAlmPathConverter pathConverter;
	private final TestCaseModelCreatorFactory caseModelCreatorFactory;
	private final DefectParametersFactory defectParamsFactory;
	
	/**
	 * Wires in the shared default converter, case creator factory and defect parameters factory;
	 * the package-private constructor accepts replacements.
	 */
	public DefaultTestSuiteModelCreator() {
		this(DefaultPathToAlmPathConverter.THE_INSTANCE, DefaultTestCaseModelCreatorFactory.THE_INSTANCE,
				DefectParametersFactoryImpl.THE_INSTANCE);
	}
	
	DefaultTestSuiteModelCreator(PathToAlmPathConverter pathConverter,
			TestCaseModelCreatorFactory caseModelCreatorFactory, DefectParametersFactory defectParamsFactory) {
		this.pathConverter = pathConverter;
		this.caseModelCreatorFactory = caseModelCreatorFactory;
		this.defectParamsFactory = defectParamsFactory;
	}
	
	@Override
	public DefaultSuite create(SerenityReport serenityReport, Project<?> project,
			BulkUpdateParameters parameters, ProjectMappings projectMappings,
			AttachmentsProvider attachmentsProvider) {
		LOGGER.debug("Creating test suite models");
		
		UserStory story = serenityReport.getUserStory();
		// A report without a user story yields a null path, and createPath then leaves the
		// configured directories unchanged.
		String storyPath = story != null? pathConverter.convert(story.getPath()) : null;
		// create test suite
		DefaultSuite testSuiteModel = new DefaultSuite(
				//test plan directory creation from directory parameters and path from serenity report
				new TestPlanPath(createPath(parameters.getTestPlanDirectory(), storyPath)),
				//the same for test lab
				new TestLabPath(createPath(parameters.getTestLabDirectory(), storyPath)),
				//optional test set name parameter
				parameters.getTestSet());
		testSuiteModel.setMappings(projectMappings.getTestSetMappings());

		//create model for test case
		DefectParameters defectParameters = defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);
		testSuiteModel.addTestCase(caseModelCreatorFactory.create(projectMappings).create(serenityReport, 
				attachmentsProvider.getAttachments(), defectParameters));

		return testSuiteModel;
	}
	
	/**
	 * Joins a base directory and a folder with a backslash; a null or empty folder returns the
	 * base unchanged. For example, "Root\Plan" and "My\Story" give "Root\Plan\My\Story".
	 */
	public static String createPath(String path, String folderName) {
		if (StringUtils.isEmpty(folderName)) {
			return path;
		}
		return path + "\\" + folderName;
	}
}
