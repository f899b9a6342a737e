/*
 * Describes where a report goes in ALM and what it holds: the server URL, domain and project name
 * are fixed when the object is built, while the suites to publish sit in a list that grows through
 * addSuite or is replaced as a whole by setSuites.
 */
package com.ixtaren.bumblebee.server.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of Project interface
 */
public class DefaultProject implements Project<DefaultSuite> {
    private final String almUrl;
    private final String domainName;
    private final String projectName;
    /**
     * Starts empty and is handed out live by getSuites, so callers who change the returned list
     * change this project.
     */
    private List<DefaultSuite> suites = new ArrayList<>();

    /**
     * Constructor
     *
     * @param almUrl ALM Server URL
     * @param domainName name of the domain
     * @param projectName name of the project
     */
    public DefaultProject(String almUrl, String domainName, String projectName) {
        this.almUrl = almUrl;
        this.domainName = domainName;
        this.projectName = projectName;
    }

    public String getAlmUrl() {
        return almUrl;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getDomainName() {
        return domainName;
    }

    public List<DefaultSuite> getSuites() {
        return suites;
    }

    /**
     * Keeps the caller's list itself, so it must support add for later addSuite calls to work.
     */
    public void setSuites(List<DefaultSuite> suites) {
        if (suites == null) {
            throw new NullPointerException("Suites list is null");
        }
        this.suites = suites;
    }

    public void addSuite(DefaultSuite suite) {
        if (suite == null) {
            throw new NullPointerException("Suite is null");
        }
        this.suites.add(suite);
    }
}
