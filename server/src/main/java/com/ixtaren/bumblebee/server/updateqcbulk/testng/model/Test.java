/*
 * JAXB binding for a test element of a TestNG report, holding its name, its duration-ms value and
 * its nested class elements, all set through annotated setters and read back through plain
 * getters.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A model class representing the "test" node of TestNG test results report.
 */
public class Test {

	private String name;
	private float duration;
	private List<Class> classes = new ArrayList<Class>();

	@XmlAttribute(name = "name")
	public void setName(String name) {
		this.name = name;
	}

	@XmlAttribute(name = "duration-ms")
	public void setDuration(float duration) {
		this.duration = duration;
	}

	@XmlElement(name = "class")
	public void setClasses(List<Class> classes) {
		// Unlike the suite and root setters, this one stores a null argument as is, so getClasses
		// can return null after this call.
		this.classes = classes;
	}

	public String getName() {
		return name;
	}

	public float getDuration() {
		return duration;
	}

	public List<Class> getClasses() {
		return classes;
	}

}
