/*
 * JAXB binding of a scan STATUS element that keeps STATE and SUB-STATE as raw text. A getState
 * value can be passed to StatusState.fromString, which returns null for an unrecognised state.
 */
package com.ixtaren.bumblebee.qualys;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "STATUS")
@XmlAccessorType(XmlAccessType.FIELD)
public class StatusImpl implements Status {

	@XmlElement(name = "STATE")
	private String state;

	/**
	 * The hyphenated element name needs an explicit mapping because it is not a valid Java
	 * identifier.
	 */
	@XmlElement(name = "SUB-STATE")
	private String subState;

	@Override
	public String getState() {
		return state;
	}

	@Override
	public String getSubState() {
		return subState;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSubState(String subState) {
		this.subState = subState;
	}
}
