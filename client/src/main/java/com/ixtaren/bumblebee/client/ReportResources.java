/*
 * Mutable holder for the screenshot files gathered for a report; the list starts empty and the
 * setter replaces it by reference.
 */
package com.ixtaren.bumblebee.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportResources {
	
	private List<File> screenShots = new ArrayList<File>();

	public List<File> getScreenShots() {
		return screenShots;
	}

	public void setScreenShots(List<File> screenShots) {
		this.screenShots = screenShots;
	}
}
