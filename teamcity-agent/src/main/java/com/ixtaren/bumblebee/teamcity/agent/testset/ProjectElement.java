/*
 * Maps to the project XML through XStream annotations. Each connection field becomes an attribute
 * of the project element, and the suites list becomes testSuite children with no wrapping list
 * element. There are setters and no getters, because XStream reads the fields directly when it
 * writes the XML.
 */
package com.ixtaren.bumblebee.teamcity.agent.testset;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Root of the project XML that the test-set runner reads: the ALM connection as attributes and one
 * testSuite element per test set.
 */
@XStreamAlias("project")
public class ProjectElement {

    @XStreamAsAttribute
    private String url;

    @XStreamAsAttribute
    private String domain;

    @XStreamAsAttribute
    private String project;

    @XStreamAsAttribute
    private String user;

    /**
     * Takes a password that is already encrypted; nothing in this class encrypts it.
     */
    @XStreamAsAttribute
    private String encryptedPassword;

    @XStreamAsAttribute
    private String runMode;

    @XStreamAsAttribute
    private String runHost;

    /**
     * XStream leaves null fields out of the XML, so an unset attribute or a null list produces
     * nothing rather than an empty value.
     */
    @XStreamImplicit(itemFieldName = "testSuite")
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

    public void setRunMode(String runMode) {
        this.runMode = runMode;
    }

    public void setRunHost(String runHost) {
        this.runHost = runHost;
    }

    public void setSuites(List<TestSuiteElement> suites) {
        this.suites = suites;
    }
}
