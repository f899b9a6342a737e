/*
 * Represents one test suite entry in the project XML as two attributes: the test lab folder and
 * the test set name. The path constructor splits a backslash-separated path at its last separator
 * and rejects paths with no folder part or no name part. The no-argument constructor and setters
 * let JAXB create and fill instances without that check.
 */
package com.ixtaren.bumblebee.client.testrunner;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Fields are bound directly, so JAXB writes testLabPath and testSetName as the testLab and testSet
 * attributes without going through the getters.
 */
@XmlRootElement(name = "testSuite")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSuiteElement {

    @XmlAttribute(name = "testLab")
    private String testLabPath;

    @XmlAttribute(name = "testSet")
    private String testSetName;

    /**
     * JAXB needs a no-argument constructor to create instances.
     */
    public TestSuiteElement() {
        // Empty constructor
    }

    /**
     * Root\Release\Smoke gives testLab Root\Release and testSet Smoke. Smoke has no separator
     * (index -1), and \Smoke has it at index 0, so both are rejected. Root\ is rejected because
     * the separator is its last character. Only the last separator splits, so earlier ones stay in
     * the lab path.
     */
    public TestSuiteElement(String testSetPath) throws IllegalArgumentException {
        this();
        if ((testSetPath == null) || testSetPath.isEmpty()) {
            throw new IllegalArgumentException("Test Set path cannot be null or empty");
        }
        final int idx = testSetPath.lastIndexOf("\\");
        if (idx <= 0) {
            throw new IllegalArgumentException("Test Set path: " + testSetPath + " must contain Root\\");
        }
        if (idx >= (testSetPath.length() - 1)) {
            throw new IllegalArgumentException("Test Set path: " + testSetPath + " must not ends with \\");
        }
        testSetName = testSetPath.substring(idx + 1);
        testLabPath = testSetPath.substring(0, idx);
    }

    public String getTestLabPath() {
        return testLabPath;
    }

    public String getTestSetName() {
        return testSetName;
    }

    public void setTestLabPath(String testLabPath) {
        this.testLabPath = testLabPath;
    }

    public void setTestSetName(String testSetName) {
        this.testSetName = testSetName;
    }

}
