/*
 * The root "results" element holds the test set results, each written as a repeated "testSet"
 * element.
 */
package com.ixtaren.bumblebee.results;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "results")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSetResults {

    @XmlElement(name = "testSet")
    private List<TestSetResult> testSetResults = new ArrayList<>();

    public TestSetResults() {
    }

    /**
     * The given list is kept by reference, so later changes to it show here. Passing null leaves
     * the field null, unlike the default constructor's empty list.
     */
    public TestSetResults(List<TestSetResult> testSetResults) {
        this.testSetResults = testSetResults;
    }

    /**
     * @return the testSetResults
     */
    public List<TestSetResult> getTestSetResults() {
        return testSetResults;
    }

    /**
     * @param testSetResults
     *        the testSetResults to set
     */
    public void setTestSetResults(List<TestSetResult> testSetResults) {
        this.testSetResults = testSetResults;
    }
}
