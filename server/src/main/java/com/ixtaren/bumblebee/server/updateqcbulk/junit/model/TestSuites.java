package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root JAXB binding for a testsuites element that wraps several testsuite elements.
 */
@XmlRootElement(name = "testsuites")
public class TestSuites {

    private List<TestSuite> testSuites = new ArrayList<>();

    @XmlElement(name = "testsuite")
    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    public List<TestSuite> getTestSuites() {
        return testSuites;
    }
}
