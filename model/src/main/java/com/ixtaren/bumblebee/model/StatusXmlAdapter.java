/*
 * JAXB adapter that writes a Status as its display string and reads it back, passing null through
 * both ways.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StatusXmlAdapter extends XmlAdapter<String, Status> {

    @Override
    public Status unmarshal(final String v) throws Exception {
        // Ignores case, so "passed" gives PASSED. Unknown text throws IllegalArgumentException.
        return v == null ? null : Status.getValue(v, true);
    }

    @Override
    public String marshal(final Status v) throws Exception {
        return v == null ? null : v.getStringValue();
    }

}
