/*
 * Holds one failure entry unmarshalled by JAXB: the type and message attributes and the element's
 * text content, each exposed through a plain getter.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class Failure {
	
	private String type;
	private String message;	
	private String text;

	@XmlAttribute(name = "type")
	public void setType(String type) {
		this.type = type;
	}

	@XmlValue
	public void setText(String text) {
		this.text = text;
	}
	
	@XmlAttribute(name = "message")
	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public String getText() {
		return text;
	}
	
	
}
