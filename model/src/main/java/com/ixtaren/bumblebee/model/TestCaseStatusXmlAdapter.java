/*
 * Converts between XML text such as "Not Completed" and TestCaseStatus for JAXB, passing null
 * through both ways.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class TestCaseStatusXmlAdapter extends XmlAdapter<String, TestCaseStatus> {

    @Override
    public TestCaseStatus unmarshal(String v) throws Exception {
        // Matching ignores case, so "passed" reads as PASSED; unknown text throws
        // IllegalArgumentException.
        return v == null ? null : TestCaseStatus.getValue(v, true);
    }

    @Override
    public String marshal(TestCaseStatus v) throws Exception {
        return v == null ? null : v.getStringValue();
    }
}
