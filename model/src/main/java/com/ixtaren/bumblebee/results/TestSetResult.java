/*
 * A JAXB-mapped test set written as "testSet": a test lab path plus its test results, each as a
 * repeated "test" element, and a derived count.
 */
package com.ixtaren.bumblebee.results;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "testSet")
@XmlAccessorType(XmlAccessType.NONE)
public class TestSetResult {

    @XmlElement(name = "testLabPath")
    private String testLabPath;
    @XmlElement(name = "test")
    private final List<TestResult> testResult = new ArrayList<>();

    private TestSetResult() {
    }

    public TestSetResult(String testLabPath) {
        this.testLabPath = testLabPath;
    }

    /**
     * @return the testLabPath
     */
    public String getTestLabPath() {
        return testLabPath;
    }

    /**
     * The count is taken from the list size, so three added tests give testsCount 3; it has no
     * setter of its own.
     */
    @XmlElement(name = "testsCount")
    public int getNumberOfTests() {
        return testResult.size();
    }

    public void addTestResult(TestResult result) {
        testResult.add(result);
    }

    public void addTestResults(List<TestResult> results) {
        testResult.addAll(results);
    }

    /**
     * @return the testResult
     */
    public List<TestResult> getTestResult() {
        return testResult;
    }

    public void setTestLabPath(String testLabPath) {
        this.testLabPath = testLabPath;
    }
}
