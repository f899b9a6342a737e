/*
 * JAXB binds the private fields directly, because the access type is FIELD, so the setters only
 * fill an instance before it is written out and no getters exist. Each scalar field becomes an
 * attribute of the root element, and the suite list becomes repeated child elements.
 */
package com.ixtaren.bumblebee.client.testrunner;

import com.ixtaren.bumblebee.client.api.AlmRunMode;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The project file handed to the test-set runner: the ALM connection, how and where to run, and
 * one testSuite element per test set.
 */
@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectElement {

    @XmlAttribute
    private String url;

    @XmlAttribute
    private String domain;

    @XmlAttribute
    private String project;

    @XmlAttribute
    private String user;

    /**
     * Holds a value that is already encrypted; nothing here encrypts it.
     */
    @XmlAttribute
    private String encryptedPassword;

    /**
     * The enum is written by its constant name; RunnerJobsTest expects runMode="LOCAL" in the
     * file.
     */
    @XmlAttribute
    private AlmRunMode runMode;

    @XmlAttribute
    private String runHost;

    /**
     * Each list item becomes one testSuite child; a null list writes no children at all.
     */
    @XmlElement(name = "testSuite")
    private List<TestSuiteElement> suites;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setEncryptedPassword(String encryptedPassword) {
        this.encryptedPassword = encryptedPassword;
    }

    public void setRunMode(AlmRunMode runMode) {
        this.runMode = runMode;
    }

    public void setRunHost(String runHost) {
        this.runHost = runHost;
    }

    public void setSuites(List<TestSuiteElement> suites) {
        this.suites = suites;
    }
}
