/*
 * JAXB binding for a recursive NUnit test-suite element. Nested test-suite elements fill children
 * and direct test-case elements fill testCases. NUnitModelCreator walks these lists and uses
 * fullname as the folder name appended to the plan and lab paths.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.nunit.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "nunit.test-suite")
public class TestSuite {

    private String fullName;

    private List<TestSuite> children = new ArrayList<>();
    private List<TestCase> testCases = new ArrayList<>();

    @XmlAttribute(name = "fullname")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * These are repeated elements with no wrapper, so each direct test-suite child becomes one
     * list entry. Deeper suites stay inside their own parent.
     */
    @XmlElement(name = "test-suite")
    public void setChildren(List<TestSuite> children) {
        this.children = children;
    }

    @XmlElement(name = "test-case")
    public void setTestCases(List<TestCase> testCases) {
        this.testCases = testCases;
    }

    public String getFullName() {
        return fullName;
    }

    public List<TestSuite> getChildren() {
        return children;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }
}
