/*
 * Contract for building one ALM test case from a parsed report, given the files usable as
 * screenshots and the defect settings.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.serenity;

import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;

import java.io.File;
import java.util.List;

public interface TestCaseModelCreator {
	DefaultTestCase create(SerenityReport report, List<File> attachments, DefectParameters defectsSettings);
}
