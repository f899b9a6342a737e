/*
 * Holds the outcome of one test step as a JAXB "step" element. Name, description, type, status and
 * start time are written as attributes, while error, expected and actual text and the attachment
 * and parameter lists become child elements. Field access means JAXB reads and writes the fields
 * directly and skips these accessors. Both list getters create an empty list on first call when
 * none was set or unmarshalled, so callers can add items without checking for null.
 */
package com.ixtaren.bumblebee.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "step")
@XmlAccessorType(XmlAccessType.FIELD)
public class TestStep {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String description;
	@XmlAttribute
	private String type;
	/**
	 * Status is converted to and from its attribute text by StatusXmlAdapter.
	 */
	@XmlAttribute
	@XmlJavaTypeAdapter(StatusXmlAdapter.class)
	private Status status;
	@XmlElement
	private String error;
	/**
	 * The XML element names are expected and actual, while the Java accessors are getExpectedValue
	 * and getActualValue.
	 */
	@XmlElement
	private String expected;
	@XmlElement
	private String actual;
	@XmlElement(name = "attachment", type = Attachment.class)
	private List<Attachment> attachments;
	@XmlElement(name = "param")
	private List<Parameter> parameters;
	@XmlAttribute(name = "executionStartTime")
	private Date executionStartTime;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Status getStatus() {
		return status;
	}

	public List<Attachment> getAttachments() {
		// The new empty list is stored in the field, so items added to the returned list stay on
		// this step and are marshalled with it; a list passed to setAttachments is returned as the
		// same instance.
		if (attachments == null) {
			attachments = new ArrayList<Attachment>(0);
		}
		return attachments;
	}

	public String getActualValue() {
		return actual;
	}

	public void setActualValue(String actual) {
		this.actual = actual;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setAttachments(List<Attachment> attachments) {
		this.attachments = attachments;
	}

	public String getExpectedValue() {
		return expected;
	}

	public void setExpectedValue(String expected) {
		this.expected = expected;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public List<Parameter> getParameters() {
		// As with attachments, the list created here is kept in the field, so parameters added to
		// it are marshalled with the step.
		if (parameters == null) {
			parameters = new ArrayList<>(0);
		}
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public Date getExecutionStartTime() {
		return executionStartTime;
	}

	public void setExecutionStartTime(Date executionStartTime) {
		this.executionStartTime = executionStartTime;
	}
}
