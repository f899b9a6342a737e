/*
 * Converts between XML text such as "N/A" and TestStepStatus for JAXB, passing null through both
 * ways.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TestStepStatusXmlAdapter extends XmlAdapter<String, TestStepStatus> {

    @Override
    public TestStepStatus unmarshal(String v) throws Exception {
        // Matching is case-sensitive here, so "passed" throws IllegalArgumentException.
        return v == null ? null : TestStepStatus.getValue(v);
    }

    @Override
    public String marshal(TestStepStatus v) throws Exception {
        return v == null ? null : v.getStringValue();
    }
}
