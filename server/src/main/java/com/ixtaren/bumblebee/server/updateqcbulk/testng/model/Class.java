/*
 * JAXB binding for a TestNG class node, holding its name attribute and its test-method children,
 * which are collected into a list of TestMethod.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A model class representing the "class" node of TestNG test results report.
 */
public class Class {

	private String name;
	/**
	 * Starts empty, so a class node without test-method children gives an empty list instead of
	 * null.
	 */
	private List<TestMethod> testMethods = new ArrayList<TestMethod>();

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	@XmlElement(name = "test-method")
	public void setTestMethods(List<TestMethod> testMethods) {
		this.testMethods = testMethods;
	}

	public String getName() {
		return name;
	}

	public List<TestMethod> getTestMethods() {
		return testMethods;
	}

}
