package com.ixtaren.bumblebee.server.updateqcbulk.testng;

import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.model.BulkUpdateDataDrivenCase;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.model.TestMethod;

import java.util.List;

/**
 * Creates testcase model.
 *
 */
public interface TestNgTestCaseCreator {

	/**
	 * Creates testcase model from testMethod object. 
	 * @param testMethod
	 * @param projectMappings
	 * @param defectsSettings
	 * @return
	 */
	DefaultTestCase create(TestMethod testMethod, ProjectMappings projectMappings, DefectParameters defectsSettings);

	/**
	 * Creates a data driven testcase model from the list of runs of some data driven testcase.
	 * @param dataDrivenTests
	 * @return
	 */
	BulkUpdateDataDrivenCase createDataDrivenCase(List<DefaultTestCase> dataDrivenTests);

}
