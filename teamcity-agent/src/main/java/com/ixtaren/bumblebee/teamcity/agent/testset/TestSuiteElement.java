/*
 * Holds one testSuite element of the generated project XML, with the test lab folder and the test
 * set name written as the testLab and testSet attributes. The path constructor splits a
 * backslash-separated path at its last backslash. The no-argument constructor and the setters
 * leave filling the fields to the caller or to XStream.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("testSuite")
public class TestSuiteElement {
    
    @XStreamAlias("testLab")
    @XStreamAsAttribute
    private String testLabPath;

    @XStreamAlias("testSet")
    @XStreamAsAttribute
    private String testSetName;

    public TestSuiteElement() {
    }

    public TestSuiteElement(String testSetPath) throws IllegalArgumentException {
        this();
        // Example: Root\Regression\Smoke gives testLabPath Root\Regression and testSetName Smoke.
        // The check idx <= 0 rejects a path with no backslash (-1) or with one only at position 0.
        int idx = testSetPath.lastIndexOf("\\");
        if (idx <= 0) {
            throw new IllegalArgumentException("Test Set path: " + testSetPath + " must contain Root\\");
        }
        // A trailing backslash would leave an empty test set name.
        if (idx >= testSetPath.length()-1) {
            throw new IllegalArgumentException("Test Set path: " + testSetPath + " must not ends with \\");
        }
        this.testSetName = testSetPath.substring(idx+1);
        this.testLabPath = testSetPath.substring(0, idx);
    }
    
    
    /**
     * @return the testLabPath
     */
    public String getTestLabPath() {
        return this.testLabPath;
    }
    
    /**
     * @return the testSetName
     */
    public String getTestSetName() {
        return this.testSetName;
    }

    /**
     * @param testLabPath the testLabPath to set
     */
    public void setTestLabPath(String testLabPath) {
        this.testLabPath = testLabPath;
    }

    /**
     * @param testSetName the testSetName to set
     */
    public void setTestSetName(String testSetName) {
        this.testSetName = testSetName;
    }

}
