/*
 * Singleton enum that maps each supported Format to one ModelCreator instance, built once in the
 * static initializer. create looks the format up, so every call for the same format returns the
 * same shared creator.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.model;

import com.ixtaren.bumblebee.server.updateqcbulk.Format;
import com.ixtaren.bumblebee.server.updateqcbulk.allure.AllureModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.CucumberModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.jbehave.JBehaveModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.JUnitModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.nunit.NUnitModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.serenity.SerenityModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.testng.TestNgModelCreator;
import com.ixtaren.bumblebee.server.updateqcbulk.uft.UftModelCreator;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum DefaultModelCreatorFactory implements ModelCreatorFactory {

	THE_INSTANCE;

	private static final Map<Format, ModelCreator> FORMAT_2_MODEL_CREATOR;

	static {
		// ImmutableMap.builder rejects duplicate keys when build runs, and the resulting map
		// cannot be changed afterwards; a new format needs its own put here.
		FORMAT_2_MODEL_CREATOR = ImmutableMap.<Format, ModelCreator> builder()				
				.put(Format.JUNIT, new JUnitModelCreator())
				.put(Format.TESTNG, new TestNgModelCreator())
				.put(Format.JBEHAVE, new JBehaveModelCreator())
				.put(Format.SERENITY, new SerenityModelCreator())
				.put(Format.NUNIT, new NUnitModelCreator())
				.put(Format.CUCUMBER, new CucumberModelCreator())
				.put(Format.ALLURE, new AllureModelCreator())
				.put(Format.UFT, new UftModelCreator())
				.build();
	}

	@Override
	public ModelCreator create(Format format) {
		ModelCreator creator = FORMAT_2_MODEL_CREATOR.get(format);
		// A format without an entry, including null, raises IllegalArgumentException instead of
		// returning a null creator.
		if (creator == null) {
			throw new IllegalArgumentException("Could not find handler for " + format + " format");
		}
		return creator;
	}

}
