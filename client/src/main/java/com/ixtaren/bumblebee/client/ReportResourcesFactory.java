/*
 * Collects the screenshot files named by each spec of each suite. It lists a single directory
 * under the workspace once and passes that listing to createFiles for every spec, so the disk is
 * read only once per call. Names are matched to files case-insensitively.
 */
package com.ixtaren.bumblebee.client;

import com.ixtaren.bumblebee.jasmine.json.Spec;
import com.ixtaren.bumblebee.jasmine.json.Suite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum ReportResourcesFactory {
	THE_INSTANCE;

	public ReportResources create(List<Suite> suites, String workspacePath, String screenshotPath) {
		ReportResources resource = new ReportResources();
		List<File> screenShots = new ArrayList<File>();
		// A leading "." before a separator is removed, so "./shots" becomes "/shots" and
		// resolves as workspacePath/shots.
		File screenshotDir = new File(workspacePath, deleteLeadingPointBeforeSeparator(screenshotPath));
		// listFiles returns null when the directory is missing or is not a directory. An empty
		// array lets the loops run and yields no matches instead of throwing.
		File[] fileList = screenshotDir.listFiles();
		if (fileList == null) {
			fileList = new File[0];
		}
		if (!suites.isEmpty()) {
			for (Suite suite : suites) {
				List<Spec> specs = suite.getSpecs();
				if (specs.isEmpty()) {
					continue;
				}
				for (Spec spec : specs) {
					if (spec.getScreenShots().isEmpty()) {
						continue;
					}
					screenShots.addAll(createFiles(spec.getScreenShots(), fileList));
				}
				// The same accumulating list is set after each suite that has specs, so the result
				// ends up with matches from every suite.
				resource.setScreenShots(screenShots);
			}
		}
		return resource;
	}

	private List<File> createFiles(List<String> fileNames, File[] fileList) {
		List<File> files = new ArrayList<File>();
		for (String fileName : fileNames) {
			for (File file : fileList) {
				// A file that matches a name listed twice, or that two specs both name, is added
				// once per match, so duplicates are kept.
				if (fileName.equalsIgnoreCase(file.getName())) {
					files.add(file);
				}
			}
		}
		return files;
	}

	private String deleteLeadingPointBeforeSeparator(String str) {
		// Removes only a single "." that is directly followed by "/" or "\". For example, "../x"
		// and ".hidden" stay unchanged, while "./x" becomes "/x".
		return str.replaceFirst("^\\.(?=[/\\\\])", "");
	}

}
