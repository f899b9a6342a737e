/*
 * Request body for starting a Performance Center run. JAXB marshals it as a Run element holding
 * the post-run action, test and instance ids, timeslot length and VUDS flag. The run constructor
 * converts a timeslot given in minutes into separate hours and minutes.
 */
package com.ixtaren.bumblebee.server.pc;

import com.ixtaren.bumblebee.pc.PostRunAction;
import com.ixtaren.bumblebee.pc.PostRunActionXmlAdapter;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * FIELD access makes JAXB map the annotated fields directly, so the getters and setters play no
 * part in the XML.
 */
@XmlRootElement(name = "Run")
@XmlAccessorType(XmlAccessType.FIELD)
public class StartPcTestParameters {

	@XmlElement(name = "PostRunAction")
	@XmlJavaTypeAdapter(PostRunActionXmlAdapter.class)
	private PostRunAction postRunAction;
	@XmlElement(name = "TestID")
	private long testId;
	@XmlElement(name = "TestInstanceID")
	private long testInstanceId;
	@XmlElement(name = "TimeslotDuration")
	private TimeslotDuration timeslotDuration;
	@XmlElement(name = "VudsMode")
	private boolean vudsMode;

	/**
	 * No-argument constructor for JAXB.
	 */
	public StartPcTestParameters() {
	}

	public StartPcTestParameters(StartRunParameters startRunParams, long testId, long testInstanceId) {
		this.postRunAction = startRunParams.getPostRunAction();
		this.testId = testId;
		this.testInstanceId = testInstanceId;
		this.vudsMode = startRunParams.isVudsMode();
		int timeslotDuration = startRunParams.getTimeslotDuration();
		// Integer division: 150 minutes gives 2 hours and 30 minutes. A negative value such as -90
		// gives -1 hours and -30 minutes, since Java division truncates toward zero.
		int hours = timeslotDuration / 60;
		int minutes = timeslotDuration % 60;
		this.timeslotDuration = new TimeslotDuration(hours, minutes);
	}

	public PostRunAction getPostRunAction() {
		return postRunAction;
	}

	public TimeslotDuration getTimeslotDuration() {
		return timeslotDuration;
	}

	public boolean isVudsMode() {
		return vudsMode;
	}

	public void setPostRunAction(PostRunAction postRunAction) {
		this.postRunAction = postRunAction;
	}

	public void setTimeslotDuration(TimeslotDuration timeslotDuration) {
		this.timeslotDuration = timeslotDuration;
	}

	public void setVudsMode(boolean vudsMode) {
		this.vudsMode = vudsMode;
	}

	public long getTestId() {
		return testId;
	}

	public long getTestInstanceId() {
		return testInstanceId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public void setTestInstanceId(int testInstanceId) {
		this.testInstanceId = testInstanceId;
	}

	/**
	 * Nested as the TimeslotDuration element, with separate Hours and Minutes child elements.
	 */
	@XmlRootElement(name = "TimeslotDuration")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class TimeslotDuration {

		@XmlElement(name = "Hours")
		private int hours;
		@XmlElement(name = "Minutes")
		private int minutes;

		public TimeslotDuration() {
		}

		public TimeslotDuration(int hours, int minutes) {
			this.hours = hours;
			this.minutes = minutes;
		}

		public int getHours() {
			return hours;
		}

		public int getMinutes() {
			return minutes;
		}

		public void setHours(int hours) {
			this.hours = hours;
		}

		public void setMinutes(int minutes) {
			this.minutes = minutes;
		}
	}
}
