/*
 * Root JAXB binding of a UFT run_results.xml file: the Results element with its top-level
 * ReportNode children in a list, which stays null when there are none.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.uft.model;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root of a UFT run_results.xml report.
 */
@XmlRootElement(name = "Results")
public class Results {

    private List<ReportNode> reportNode;

    public List<ReportNode> getReportNode() {
        return reportNode;
    }

    @XmlElement(name = "ReportNode")
    public void setReportNode(List<ReportNode> reportNode) {
        this.reportNode = reportNode;
    }
}
