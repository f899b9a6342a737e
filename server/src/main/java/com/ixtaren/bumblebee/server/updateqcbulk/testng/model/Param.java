package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A model class representing the "param" node of a TestNG test method.
 */
public class Param {

	private int index;
	private String value;

	@XmlAttribute(name = "index")
	public void setIndex(int index) {
		this.index = index;
	}

	@XmlElement(name = "value")
	public void setValue(String value) {
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

}
