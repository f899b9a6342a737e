/*
 * JAXB maps a testsuite root element onto this object: its attributes fill the name, counts, time
 * and package, and each nested testcase element becomes an entry in testCases. Values are stored
 * as read; the counts are not checked against the number of test cases.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "testsuite")
@XmlType(name = "junittestsuite")
public class TestSuite {

	private String name;

	private int failures;

	private int errors;

	private int skipped;
	
	private float time;

	private String packageName;

	private int tests;

	/**
	 * Starts as an empty list, so a suite whose setter is never invoked reports no test cases
	 * rather than null.
	 */
	private List<TestCase> testCases = new ArrayList<>();

	@XmlAttribute(name = "name")
	public void setName(String name) {
		// Surrounding whitespace is removed from the attribute value; trim throws
		// NullPointerException on a null argument.
		this.name = name.trim();
	}
	
	
	@XmlAttribute(name = "tests")
	public void setTests(int tests) {
		this.tests = tests;
	}
	

	@XmlAttribute(name = "failures")
	public void setFailures(int failures) {
		this.failures = failures;
	}

	@XmlAttribute(name = "errors")
	public void setErrors(int errors) {
		this.errors = errors;
	}

	@XmlAttribute(name = "skipped")
	public void setSkipped(int skipped) {
		this.skipped = skipped;
	}
	
	/**
	 * Parsed from the time attribute as a float.
	 */
	@XmlAttribute(name = "time")
	public void setTime(float time) {
		this.time = time;
	}

	@XmlElement(name = "testcase")
	public void setTestCases(List<TestCase> testCases) {
		this.testCases = testCases;
	}

	/**
	 * The package attribute is stored in packageName and read back through getPackage.
	 */
	@XmlAttribute(name = "package")
	public void setPackage(String packageName) {
		this.packageName = packageName;
	}
	
	public float getTime() {
		return time;
	}
	
	public String getName() {
		return name;
	}

	public List<TestCase> getTestCases() {
		return testCases;
	}

	public int getFailures() {
		return failures;
	}

	public int getErrors() {
		return errors;
	}

	public int getSkipped() {
		return skipped;
	}

	public String getPackage() {
		return packageName;
	}

	public int getTests() {
		return tests;
	}

}
