/*
 * JAXB binding for a test-method element of a TestNG report. It holds the status, signature, name
 * and duration-ms attributes, the is-config flag, an optional nested exception, an optional
 * wrapped list of params and an optional started-at timestamp. Most values are bound through
 * annotated setters, but the param list is bound through its getter. The started-at text is
 * converted to a Date through DateAdapter.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.testng.model;

import com.ixtaren.bumblebee.model.DateAdapter;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * A model class representing the "test-method" node of TestNG test results report.
 */
public class TestMethod {

	private String status;
	private String signature;
	private String methodName;
	private float duration;
	/**
	 * The false default means isConfig returns false when the report has no is-config attribute
	 * for this method.
	 */
	private boolean isConfig = false;
	private TestException exception;
	private List<Param> params;
	private Date startedAt;

	@XmlAttribute(name = "status")
	public void setStatus(String status) {
		this.status = status;
	}

	@XmlAttribute(name = "signature")
	public void setSignature(String signature) {
		this.signature = signature;
	}

	@XmlAttribute(name = "name")
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	@XmlAttribute(name = "duration-ms")
	public void setDuration(float duration) {
		this.duration = duration;
	}

	@XmlAttribute(name = "is-config", required = false)
	public void setConfig(boolean isConfig) {
		this.isConfig = isConfig;
	}

	@XmlElement(name = "exception")
	public void setException(TestException exception) {
		this.exception = exception;
	}

	public String getStatus() {
		return status;
	}

	public String getSignature() {
		return signature;
	}

	public String getMethodName() {
		return methodName;
	}

	public float getDuration() {
		return duration;
	}

	public TestException getException() {
		return exception;
	}

	public boolean isConfig() {
		return isConfig;
	}

	/**
	 * Param elements are read only from inside a params wrapper element. When the wrapper is
	 * absent, no list is assigned and getParams returns null, because the field has no default
	 * list.
	 */
	@XmlElementWrapper(name = "params", required = false)
	@XmlElement(name = "param")
	public List<Param> getParams() {
		return params;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}

	public Date getStartedAt() {
		return startedAt;
	}

	/**
	 * The attribute is optional; when it is absent the field keeps its null default.
	 */
	@XmlAttribute(name = "started-at", required = false)
	@XmlJavaTypeAdapter(DateAdapter.class)
	public void setStartedAt(Date startedAt) {
		this.startedAt = startedAt;
	}
}
