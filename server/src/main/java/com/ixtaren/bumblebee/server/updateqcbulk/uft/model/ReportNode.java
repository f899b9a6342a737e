package com.ixtaren.bumblebee.server.updateqcbulk.uft.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A ReportNode of a UFT report: a test run, iteration, action, context or step, with its data and
 * nested nodes.
 */
public class ReportNode {

    private String type;
    private Data data;
    private List<ReportNode> reportNodes;

    public String getType() {
        return type;
    }

    @XmlAttribute(name = "type")
    public void setType(String type) {
        this.type = type;
    }

    public Data getData() {
        return data;
    }

    @XmlElement(name = "Data")
    public void setData(Data data) {
        this.data = data;
    }

    public List<ReportNode> getReportNodes() {
        return reportNodes;
    }

    @XmlElement(name = "ReportNode")
    public void setReportNodes(List<ReportNode> reportNodes) {
        this.reportNodes = reportNodes;
    }
}
