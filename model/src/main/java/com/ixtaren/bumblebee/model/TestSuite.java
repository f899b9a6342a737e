/*
 * Groups test cases under the test plan folder, test lab folder and test set they go to, as a
 * suite element with attributes and repeated param and case children. Cases are added through
 * addNewTestCase, addTestCase or addAllTestCases, and all three append to the list from
 * getTestCases, which creates it on demand. Name, externalId, parameters and cases take no part in
 * equality, so two suites differing only in those are equal and share a hash.
 */
package com.ixtaren.bumblebee.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Suites are equal when they go to the same test plan folder, test lab folder and test set.
 */
@XmlRootElement(name = "suite")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSuite {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String testPlan;

    @XmlAttribute
    private String testLab;

    @XmlAttribute
    private String testSet;

    @XmlAttribute
    private String externalId;

    @XmlElement(name = "param")
    private List<Parameter> parameters;

    @XmlElement(name = "case", type = TestCase.class)
    private List<TestCase> testCases;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTestPlan() {
        return testPlan;
    }

    public void setTestPlan(String testPlan) {
        this.testPlan = testPlan;
    }

    public String getTestLab() {
        return testLab;
    }

    public void setTestLab(String testLab) {
        this.testLab = testLab;
    }

    public String getTestSet() {
        return testSet;
    }

    public void setTestSet(String testSet) {
        this.testSet = testSet;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public List<Parameter> getParameters() {
        if (parameters == null) {
            parameters = new ArrayList<>(0);
        }
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public List<TestCase> getTestCases() {
        if (testCases == null) {
            testCases = new ArrayList<>();
        }
        return testCases;
    }

    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }

    /**
     * Returns the appended case so the caller can fill in the rest of it.
     */
    public TestCase addNewTestCase(String name) {
        TestCase testCase = new TestCase();
        testCase.setName(name);
        addTestCase(testCase);
        return testCase;
    }

    public void addTestCase(TestCase testCase) {
        getTestCases().add(testCase);
    }

    /**
     * Appends in the collection's iteration order; a null collection makes addAll throw.
     */
    public void addAllTestCases(Collection<? extends TestCase> cases) {
        getTestCases().addAll(cases);
    }

    /**
     * Uses the same three fields as equals, so equal suites hash alike. Changing any of them after
     * putting the suite into a hash-based set or map leaves it stored under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(testPlan, testLab, testSet);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(obj instanceof TestSuite)) {
            return false;
        }
        TestSuite other = (TestSuite) obj;
        return Objects.equals(testPlan, other.testPlan) && Objects.equals(testLab, other.testLab) && Objects.equals(testSet, other.testSet);
    }
}
