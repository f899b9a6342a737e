package com.ixtaren.bumblebee.server.mappings.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One <domain> level under a URL, named by its "name" attribute, with its <project> children.
 */
public class Domain extends BaseMappingsWithCredentials {
    private String name;
    private List<Project> projects = new ArrayList<>();

    @XmlAttribute(name = "name", required = true)
    public void setName(String name) {
        this.name = name;
    }

    @XmlElement(name = "project")
    public void setProjects(List<Project> projects) {
        this.projects = projects;
    }

    public String getName() {
        return name;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
