/*
 * Turns all parsed features into one suite whose test plan path, test lab path and test set come
 * from the request. Within each feature the elements are walked in order: backgrounds are
 * remembered, scenarios become test cases that receive the remembered background steps, and any
 * other element type is logged and skipped. One set of defect parameters is built per call and
 * shared by every test case.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactory;
import com.ixtaren.bumblebee.server.alm.defect.DefectParametersFactoryImpl;
import com.ixtaren.bumblebee.server.model.DefaultSuite;
import com.ixtaren.bumblebee.server.model.DefaultTestCase;
import com.ixtaren.bumblebee.server.model.DefectParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Element;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Feature;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;
import com.ixtaren.bumblebee.server.updateqcbulk.model.ProjectMappings;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultSuiteFactory implements SuiteFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultSuiteFactory.class);

	private final CaseFactory caseFactory;

	private final DefectParametersFactory defectParamsFactory;

	public DefaultSuiteFactory() {
		this(new DefaultCaseFactory(), DefectParametersFactoryImpl.THE_INSTANCE);
	}

	DefaultSuiteFactory(final CaseFactory caseFactory, final DefectParametersFactory defectParamsFactory) {
		this.caseFactory = caseFactory;
		this.defectParamsFactory = defectParamsFactory;
	}

	@Override
	public DefaultSuite create(final List<Feature> features, final BulkUpdateParameters parameters,
			final ProjectMappings projectMappings) {
		DefaultSuite suite = new DefaultSuite(new TestPlanPath(parameters.getTestPlanDirectory()),
				new TestLabPath(parameters.getTestLabDirectory()), parameters.getTestSet());
		suite.setMappings(projectMappings.getTestSetMappings());
		// Built once, before the loop, so every test case in the suite gets the same defect
		// parameters object.
		DefectParameters defectParams = defectParamsFactory.create(parameters.getDefectsSettings(), projectMappings);
		for (Feature feature : features) {
			// Holds the feature's own background, so a feature without one adds no background
			// steps.
			List<Step> lastBackgroundSteps = new ArrayList<>();
			// Order matters here, because a background applies only to scenarios that come after
			// it in the element list.
			for (Element e : feature.getElements()) {
				String type = e.getType();
				String name = e.getName();
				LOGGER.trace("Feature child element: name: {}, type: {}", name, type);
				if (!isElementApplicable(e)) {
					LOGGER.warn("Element with type: {} cannot be processed", type);
					continue;
				}
				if (Element.BACKGROUND_TYPE.equalsIgnoreCase(type)) {
					// Replaces rather than appends, so a later background supersedes an earlier
					// one for the scenarios that follow it.
					lastBackgroundSteps = e.getAllSteps();
					continue;
				}
				DefaultTestCase testCaseModel = caseFactory.create(feature, e, lastBackgroundSteps, projectMappings, defectParams);
				suite.addTestCase(testCaseModel);
			}
		}
		return suite;
	}

	CaseFactory getCaseFactory() {
		return caseFactory;
	}

	private boolean isElementApplicable(final Element element) {
		String type = element.getType();
		// Type comparison ignores case, and a null type matches neither type and is skipped.
		return Element.SCENARIO_TYPE.equalsIgnoreCase(type) || Element.BACKGROUND_TYPE.equalsIgnoreCase(type);
	}
}
