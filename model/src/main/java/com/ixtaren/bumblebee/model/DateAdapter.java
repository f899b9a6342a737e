/*
 * Plugged into fields through XmlJavaTypeAdapter: JAXB calls unmarshal when it reads the text and
 * marshal when it writes the Date.
 */
package com.ixtaren.bumblebee.model;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * ISO-8601 date-time text, e.g. "2021-03-01T10:15:30Z", both ways. Null passes through.
 */
public class DateAdapter extends XmlAdapter<String, Date> {

    @Override
    public Date unmarshal(String v) throws Exception {
        // Surrounding spaces are trimmed first, and blank text such as "  " gives null instead of
        // a parse error; an offset in the text is honoured, so the Date is that instant.
        return v == null || v.trim().isEmpty() ? null : DatatypeConverter.parseDateTime(v.trim()).getTime();
    }

    @Override
    public String marshal(Date v) throws Exception {
        if (v == null) {
            return null;
        }
        // A UTC calendar makes the printed text the same whatever the JVM's default time zone is.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(v);
        return DatatypeConverter.printDateTime(calendar);
    }
}
