/*
 * Maps a RESPONSE element whose SCAN_LIST holds SCAN entries; getScans flattens this nesting.
 */
package com.ixtaren.bumblebee.qualys;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RESPONSE")
public class Response {

	@XmlElement(name = "SCAN_LIST")
	private ScanList scanList;

	/**
	 * Holds the SCAN children and is package-private, so it is reached only through
	 * Response.getScans.
	 */
	static class ScanList {
		@XmlElement(name = "SCAN")
		List<ScanImpl> scans;

		public List<ScanImpl> getScans() {
			return scans;
		}

	}

	public List<ScanImpl> getScans() {
		// A missing SCAN_LIST and a SCAN_LIST with no SCAN entries both give an immutable empty
		// list.
		if (this.scanList == null) {
			return Collections.emptyList();
		}
		List<ScanImpl> scans = this.scanList.getScans();
		if (scans == null) {
			return Collections.emptyList();
		}
		return scans;
	}
}
