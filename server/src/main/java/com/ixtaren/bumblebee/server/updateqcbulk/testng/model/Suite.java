/*
 * JAXB binding for a suite element: the name and duration-ms attributes reach the fields through
 * annotated setters, and the nested test elements fill the list that getTests returns.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A model class representing the "suite" node of TestNG test results report.
 */
@XmlRootElement(name = "suite")
public class Suite {

	private String name;
	private float duration;
	private List<Test> tests = new ArrayList<Test>();

	public String getName() {
		return name;
	}

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name = "duration-ms")
	public void setDuration(float duration) {
		this.duration = duration;
	}

	@XmlElement(name = "test")
	public void setTests(List<Test> tests) {
		// A null list empties the current list instead of storing null, so getTests never returns
		// null. A non-null list is kept as given, not copied.
		if (tests == null) {
			this.tests.clear();
		} else {
			this.tests = tests;
		}
	}

	public float getDuration() {
		return duration;
	}

	public List<Test> getTests() {
		return tests;
	}
}
