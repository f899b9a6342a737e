/*
 * JAXB binding for the exception element reported with a test method: the class attribute becomes
 * the type, while the message and full-stacktrace child texts are stored trimmed.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang3.StringUtils;

/**
 * A model class representing the "exception" node of TestNG test results report.
 */
public class TestException {

	private String type;
	private String message;
	private String stacktrace;

	@XmlAttribute(name = "class")
	public void setType(String type) {
		this.type = type;
	}

	@XmlElement(name = "message")
	public void setMessage(String message) {
		// StringUtils.trim strips leading and trailing whitespace and control characters from the
		// element text and passes null through, so a missing element leaves the field null.
		this.message = StringUtils.trim(message);
	}

	@XmlElement(name = "full-stacktrace")
	public void setStacktrace(String stacktrace) {
		this.stacktrace = StringUtils.trim(stacktrace);
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getStacktrace() {
		return stacktrace;
	}

}
