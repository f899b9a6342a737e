/*
 * Maps a report format name to an uploader instance; the instances are built once in a static
 * initializer and stored in an unmodifiable map.
 */
package com.ixtaren.bumblebee.client.uploader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ReportFilesUploaderFactory {
	/**
	 * Instances are shared by every caller, so uploaders must keep no per-call state.
	 */
	private static final ReportFilesUploader DEFAULT_REPORT_FILES_UPLOADER = new DefaultReportFilesUploader();
	private static final Map<String, ReportFilesUploader> FORMAT_TO_REPORT_FILES_UPLOADER;
	static {
		final Map<String, ReportFilesUploader> tempMap = new HashMap<>();
		tempMap.put(ReportFilesUploader.JASMINE_REPORT, new JasmineReportFilesUploader());
		tempMap.put(ReportFilesUploader.SERENITY_REPORT, new SerenityReportFilesUploader());
		tempMap.put(ReportFilesUploader.ALLURE_REPORT, new AllureReportFilesUploader());
		tempMap.put(ReportFilesUploader.UFT_REPORT, new UftReportFilesUploader());
		FORMAT_TO_REPORT_FILES_UPLOADER = Collections.unmodifiableMap(tempMap);
	}

	
	
	/**
	 * The lookup lowercases the format, so "Allure" finds the Allure uploader, while an unknown
	 * name such as "junit" falls back to the default uploader; reportFormat must not be null.
	 */
	public static ReportFilesUploader getReportFilesUploader(final String reportFormat) {
        final ReportFilesUploader uploader = FORMAT_TO_REPORT_FILES_UPLOADER.get(reportFormat.toLowerCase());
        return uploader != null ? uploader : DEFAULT_REPORT_FILES_UPLOADER;
	}



	private ReportFilesUploaderFactory() {
	}
}
