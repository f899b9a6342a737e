/*
 * Builds report resources from a Serenity report by walking its tree of test steps and picking out
 * the screenshot files they name from one folder. create lists the folder once into a map from
 * file name to file, then collectAttachments recurses through each step's children and fills an
 * insertion-ordered map keyed by file name. The result is null for a null report or an unlistable
 * folder, and an empty resource when the report has no steps.
 */
package com.ixtaren.bumblebee.client;

import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.serenity.json.Screenshots;
import com.ixtaren.bumblebee.serenity.json.SerenityReport;
import com.ixtaren.bumblebee.serenity.json.TestStep;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum SerenityResourcesFactory {
	THE_INSTANCE;

	public ReportResources create(SerenityReport serenityReport, String serenityRootPath, BuildLogger logger) {
		if (serenityReport == null) {
			return null;
		}

		ReportResources resource = new ReportResources();
		List<TestStep> testSteps = serenityReport.getTestSteps();
		if (testSteps.isEmpty()) {
			return resource;
		}

		File reportRootFolder = new File(serenityRootPath);
		File[] allFiles = reportRootFolder.listFiles();
		if (allFiles == null) {
			logger.info("Cannot fetch files from: " + reportRootFolder.getAbsolutePath());
			// Unlike the no-steps case, this returns null rather than an empty resource.
			return null;
		}

		Map<String, File> allFilesMap = new HashMap<>();
		// Keys keep first-insertion order, which is depth-first: a step's screenshots, then its
		// children's, then the next sibling's. Keying by name drops repeats, so a file referenced
		// by three steps appears once.
		Map<String, File> screenshots = new LinkedHashMap<>();

		for (File file : allFiles) {
			allFilesMap.put(file.getName(), file);
		}
		collectAttachments(testSteps, screenshots, allFilesMap);
		resource.setScreenShots(new ArrayList<>(screenshots.values()));
		return resource;
	}

	private void collectAttachments(List<TestStep> steps, Map<String, File> reportFiles, Map<String, File> allFiles) {
		if (steps == null || steps.isEmpty()) {
			return;
		}

		for (TestStep step : steps) {
			List<Screenshots> stepScreenshots = step.getScreenshots();
			List<TestStep> children = step.getChildren();
			if (stepScreenshots == null && children == null) {
				continue;
			}

			if (stepScreenshots != null) {
				for (Screenshots screenshot : stepScreenshots) {
					String name = screenshot.getFileName();
					// Lookup is by exact, case-sensitive name, and names with no file in the
					// folder are skipped silently.
					File file = allFiles.get(name);
					if (file == null) {
						continue;
					}
					reportFiles.put(name, file);
				}
			}
			collectAttachments(children, reportFiles, allFiles);
		}

	}

}
