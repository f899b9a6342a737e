/*
 * Carries the settings for starting a run: post-run action, test path, test set path, timeslot
 * duration and VUDS mode. It is marshalled as a Run element in this package's namespace. It is
 * also Serializable, and the fixed serialVersionUID keeps serialized forms compatible while the
 * fields stay the same.
 */
package com.ixtaren.bumblebee.pc;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Uses the same Run root element name as the Run class but holds a different set of fields.
 */
@XmlRootElement(name = "Run")
@XmlAccessorType(XmlAccessType.FIELD)
public class StartRunParameters implements Serializable {

	private static final long serialVersionUID = -6818529271558504713L;

	/**
	 * A null postRunAction leaves the PostRunAction element out; when set, it is written as its
	 * label, for example Collate Results.
	 */
	@XmlElement(name = "PostRunAction")
	@XmlJavaTypeAdapter(PostRunActionXmlAdapter.class)
	private PostRunAction postRunAction;

	@XmlElement(name = "TestPath")
	private String testPath;

	@XmlElement(name = "TestSetPath")
	private String testSetPath;

	/**
	 * Primitive fields are always marshalled, so an unset timeslotDuration is written as 0 and an
	 * unset vudsMode as false.
	 */
	@XmlElement(name = "TimeslotDuration")
	private int timeslotDuration;

	@XmlElement(name = "VudsMode")
	private boolean vudsMode;

	public PostRunAction getPostRunAction() {
		return postRunAction;
	}

	public String getTestPath() {
		return testPath;
	}

	public String getTestSetPath() {
		return testSetPath;
	}

	public int getTimeslotDuration() {
		return timeslotDuration;
	}

	public boolean isVudsMode() {
		return vudsMode;
	}

	public void setPostRunAction(PostRunAction postRunAction) {
		this.postRunAction = postRunAction;
	}

	public void setTestPath(String testPath) {
		this.testPath = testPath;
	}

	public void setTestSetPath(String testSetPath) {
		this.testSetPath = testSetPath;
	}

	public void setTimeslotDuration(int timeslotDuration) {
		this.timeslotDuration = timeslotDuration;
	}

	public void setVudsMode(boolean vudsMode) {
		this.vudsMode = vudsMode;
	}
}
