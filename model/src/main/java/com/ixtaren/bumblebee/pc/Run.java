/*
 * Maps one run record in this package's XML namespace to numeric ids, timeslot, duration, post-run
 * action and run state. The last two are converted through their label adapters. Field access
 * binds the XML straight to the fields. Int fields left unset stay 0, so 0 cannot be told apart
 * from a missing element.
 */
package com.ixtaren.bumblebee.pc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "Run")
@XmlAccessorType(XmlAccessType.FIELD)
public class Run {

	@XmlElement(name = "ID")
	private int id;

	@XmlElement(name = "TestID")
	private int testId;

	@XmlElement(name = "TestInstanceID")
	private int testInstanceId;

	/**
	 * On unmarshal, a label that matches no PostRunAction makes fromLabel throw, which stops the
	 * reading of this element.
	 */
	@XmlElement(name = "PostRunAction")
	@XmlJavaTypeAdapter(PostRunActionXmlAdapter.class)
	private PostRunAction postRunAction;

	@XmlElement(name = "TimeslotID")
	private int timeslotId;

	@XmlElement(name = "Duration")
	private int duration;

	/**
	 * Empty RunState text unmarshals to null instead of an error; an unknown label throws.
	 */
	@XmlElement(name = "RunState")
	@XmlJavaTypeAdapter(RunStateXmlAdapter.class)
	private RunState runState;

	public int getId() {
		return id;
	}

	public int getTestId() {
		return testId;
	}

	public int getTestInstanceId() {
		return testInstanceId;
	}

	public PostRunAction getPostRunAction() {
		return postRunAction;
	}

	public int getTimeslotId() {
		return timeslotId;
	}

	public int getDuration() {
		return duration;
	}

	public RunState getRunState() {
		return runState;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public void setTestInstanceId(int testInstanceId) {
		this.testInstanceId = testInstanceId;
	}

	public void setPostRunAction(PostRunAction postRunAction) {
		this.postRunAction = postRunAction;
	}

	public void setTimeslotId(int timeslotId) {
		this.timeslotId = timeslotId;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setRunState(RunState runState) {
		this.runState = runState;
	}
}
