/*
 * Converts StepResultsMode to and from its integer mode for JAXB, treating null on either side as
 * RUN_COMMENTS.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class StepResultsModeXmlAdapter extends XmlAdapter<Integer, StepResultsMode> {

    @Override
    public StepResultsMode unmarshal(Integer v) throws Exception {
        // An unknown integer makes fromInt throw IllegalArgumentException; 1 yields
        // RUN_COMMENTS_FOR_NON_EXISTING.
        return v != null ? StepResultsMode.fromInt(v) : StepResultsMode.RUN_COMMENTS;
    }

    @Override
    public Integer marshal(StepResultsMode v) throws Exception {
        // A null mode is written as 0.
        return v != null ? v.getMode() : StepResultsMode.RUN_COMMENTS.getMode();
    }
}
