/*
 * JAXB root binding for the testng-results element of a TestNG report. The skipped, failed, total
 * and passed counters come from attributes, and each nested suite element becomes a Suite in the
 * suites list. The counters are stored as given and are not checked against each other or against
 * the suites.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A model class representing root "testng-results" node of TestNG test results report.
 */
@XmlRootElement(name = "testng-results")
public class TestNgResults {

	private int skipped;
	private int failed;
	private int total;
	private int passed;
	private List<Suite> suites = new ArrayList<Suite>();

	@XmlAttribute(name = "skipped")
	public void setSkipped(int skipped) {
		this.skipped = skipped;
	}

	@XmlAttribute(name = "failed")
	public void setFailed(int failed) {
		this.failed = failed;
	}

	@XmlAttribute(name = "total")
	public void setTotal(int total) {
		this.total = total;
	}

	@XmlAttribute(name = "passed")
	public void setPassed(int passed) {
		this.passed = passed;
	}

	@XmlElement(name = "suite")
	public void setSuites(List<Suite> suites) {
		// A null argument clears the existing list rather than replacing it, so getSuites never
		// returns null.
		if (suites == null) {
			this.suites.clear();
		} else {
			this.suites = suites;
		}
	}

	public int getSkipped() {
		return skipped;
	}

	public int getFailed() {
		return failed;
	}

	public int getTotal() {
		return total;
	}

	public int getPassed() {
		return passed;
	}

	public List<Suite> getSuites() {
		return suites;
	}

}
