/*
 * Converts RunState to and from its label for JAXB; empty text unmarshals to null.
 */
package com.ixtaren.bumblebee.pc;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class RunStateXmlAdapter extends XmlAdapter<String, RunState> {

	@Override
	public RunState unmarshal(String v) throws Exception {
		return RunState.fromString(v);
	}

	@Override
	public String marshal(RunState v) throws Exception {
		return v.getLabel();
	}
}
