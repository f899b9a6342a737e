/*
 * Root of an NUnit report: binds the test-run element and only its single top-level test-suite
 * child.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "test-run")
public class TestRun {

    private TestSuite testSuite;

    @XmlElement(name = "test-suite")
    public void setTestSuite(TestSuite testSuite) {
        this.testSuite = testSuite;
    }

    public TestSuite getTestSuite() {
        return testSuite;
    }

}
