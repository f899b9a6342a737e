/*
 * JAXB binding for one JUnit testcase element. The name and classname attributes become the method
 * and class names, and the time attribute becomes the duration. The failure, error and skipped
 * children describe the outcome, and the system-out child holds the captured output. JAXB fills
 * every field through the annotated setters, and the getters expose the parsed values.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.junit.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for a testcase element of a testsuite.
 */
@XmlType(name = "junittestcase")
public class TestCase {

    private String methodName;
    private String className;
    /**
     * Reads 0 when the time attribute is absent, since a primitive float cannot be null.
     */
    private float time;
    /**
     * Failure, error and skipped each stay null unless the matching child element is present.
     */
    private Failure failure;
    private Error error;
    private Skipped skipped;
    private String systemOut;

    @XmlAttribute(name = "name")
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @XmlAttribute(name = "classname")
    public void setClassName(String className) {
        this.className = className;
    }

    @XmlAttribute(name = "time")
    public void setTime(float time) {
        this.time = time;
    }

    @XmlElement(name = "failure")
    public void setFailure(Failure failure) {
        this.failure = failure;
    }

    @XmlElement(name = "error")
    public void setError(Error error) {
        this.error = error;
    }

    @XmlElement(name = "skipped")
    public void setSkipped(Skipped skipped) {
        this.skipped = skipped;
    }

    @XmlElement(name = "system-out")
    public void setSystemOut(String systemOut) {
        this.systemOut = systemOut;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getClassName() {
        return className;
    }

    public float getTime() {
        return time;
    }

    public Failure getFailure() {
        return failure;
    }

    public Error getError() {
        return error;
    }

    public Skipped getSkipped() {
        return skipped;
    }

    public String getSystemOut() {
        return systemOut;
    }
}
