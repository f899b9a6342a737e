/*
 * Holds one result entry of a run as JAXB reads and writes it. Fields are bound directly under the
 * capitalised element names given on them, and the accessors only copy values in and out.
 */
package com.ixtaren.bumblebee.pc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One result file of a Performance Center run.
 */
@XmlRootElement(name = "RunResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class RunResult {

	/**
	 * Both int fields read as 0 when their element is missing from the XML.
	 */
	@XmlElement(name = "ID")
	private int id;

	@XmlElement(name = "Name")
	private String name;

	@XmlElement(name = "Type")
	private String type;

	@XmlElement(name = "RunID")
	private int runId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getRunId() {
		return runId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRunId(int runId) {
		this.runId = runId;
	}
}
