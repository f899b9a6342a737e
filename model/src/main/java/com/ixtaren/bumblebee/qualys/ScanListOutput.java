/*
 * Top-level SCAN_LIST_OUTPUT document read through JAXB; its RESPONSE child carries the scans, and
 * getResponse returns null when that child is missing.
 */
package com.ixtaren.bumblebee.qualys;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SCAN_LIST_OUTPUT")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScanListOutput {

	@XmlElement(name = "RESPONSE")
	private Response response;

	public Response getResponse() {
		return response;
	}

}
