package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.TestCase;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;

import java.util.List;

/**
 * Converts the TestCase into list of DefaultTestCase objects.
 *
 */
public interface CaseModelCreator {

	/**
	 * Converts the TestCase into list of DefaultTestCase objects.
	 * 
	 * @param testCase
	 *            TestCase object.
	 * @param runName
	 *            name of the test run results.
	 * @param mappingsProvider
	 *            mappings provider.
	 * @param attachmentsProvider
	 *            attachments provider.
	 * @param defectParams
	 *            defect creation parameters.
	 * @return list of cases. If the TestCase contains only single AlmID, the
	 *         resulting list will contain only one element, otherwise it will
	 *         contain several cases copied from the original TestCase.
	 */
    List<DefaultTestCase> create(TestCase testCase, String runName, MappingsProvider mappingsProvider, AttachmentsProvider attachmentsProvider, DefectParameters defectParams);
}
