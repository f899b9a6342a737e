/*
 * Holds one error entry read from XML through JAXB: the message and type attributes plus the
 * element's text body, each returned unchanged by its getter.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class Error {
	private String message;
	private String type;
	private String text;

	@XmlAttribute(name = "message")
	public void setMessage(String message) {
		this.message = message;
	}
	
	@XmlAttribute(name = "type")
	public void setType(String type) {
		this.type = type;
	}

	@XmlValue
	public void setText(String text) {
		this.text = text;
	}
	
	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}
	
	public String getText() {
		return text;
	}
	
	
}
