/*
 * Converts PostRunAction to and from its label text for JAXB; an unknown label makes unmarshal
 * throw IllegalArgumentException.
 */
package com.ixtaren.bumblebee.pc;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class PostRunActionXmlAdapter extends XmlAdapter<String, PostRunAction> {

	@Override
	public PostRunAction unmarshal(String v) throws Exception {
		return PostRunAction.fromLabel(v);
	}

	@Override
	public String marshal(PostRunAction v) throws Exception {
		return v.getLabel();
	}
}
