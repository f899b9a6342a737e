/*
 * Holds the connection attributes, export options, field mappings and suites of one export as a
 * JAXB tree. Simple fields become attributes of the project element, while message, defect
 * settings, mappings and suites become child elements, with each mapping and suite repeated under
 * its own name. Suites are built through addNewTestSuite on a list created on demand, while
 * getMappings returns whatever was set or read, possibly null.
 */
package com.ixtaren.bumblebee.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The ALM project with its suites, sent by the client to the server and echoed back with the
 * export status of every case. The password is the encrypted one.
 */
@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class Project {

    @XmlAttribute
    private String url;

    @XmlAttribute
    private String domain;

    @XmlAttribute
    private String project;

    @XmlAttribute
    private String user;

    /**
     * Stored and written exactly as given; nothing here encrypts it.
     */
    @XmlAttribute
    private String password;

    @XmlAttribute
    private String clientId;

    @XmlAttribute
    private String secret;

    @XmlAttribute
    private ExportMode mode;

    /**
     * Primitive, so it is always written and reads false when the attribute is absent.
     */
    @XmlAttribute
    private boolean offline;

    @XmlAttribute
    private String runName;

    @XmlElement
    private String message;

    @XmlElement(name = "defectSettings")
    private DefectsSettings defectSettings;

    /**
     * Each mapping is its own mapping element directly inside project; unlike testSuites this list
     * is never created on demand.
     */
    @XmlElement(name = "mapping")
    private List<Mapping> mappings;

    /**
     * Each suite is a suite element directly inside project, in list order.
     */
    @XmlElement(name = "suite")
    private List<TestSuite> testSuites;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public ExportMode getMode() {
        return mode;
    }

    public void setMode(ExportMode mode) {
        this.mode = mode;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getRunName() {
        return runName;
    }

    public void setRunName(String runName) {
        this.runName = runName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DefectsSettings getDefectSettings() {
        return defectSettings;
    }

    public void setDefectSettings(DefectsSettings defectSettings) {
        this.defectSettings = defectSettings;
    }

    public List<Mapping> getMappings() {
        return mappings;
    }

    public void setMappings(List<Mapping> mappings) {
        this.mappings = mappings;
    }

    /**
     * Creating the list here lets callers and addNewTestSuite append without a null check; after
     * setTestSuites(null) the next call makes a fresh list.
     */
    public List<TestSuite> getTestSuites() {
        if (testSuites == null) {
            testSuites = new ArrayList<>();
        }
        return testSuites;
    }

    public void setTestSuites(List<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    /**
     * The new suite has no test plan, lab or set yet, so under TestSuite.equals it equals every
     * other suite in that state. The list still keeps each one, since add does not check equality.
     */
    public TestSuite addNewTestSuite(String name) {
        TestSuite suite = new TestSuite();
        suite.setName(name);
        getTestSuites().add(suite);
        return suite;
    }
}
