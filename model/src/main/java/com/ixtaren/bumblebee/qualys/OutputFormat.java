/*
 * Names the supported output formats, each with the file extension of its output; each extended
 * variant shares its base format's extension.
 */
package com.ixtaren.bumblebee.qualys;

public enum OutputFormat {
	CSV(".csv"), CSV_EXTENDED(".csv"), JSON(".json"), JSON_EXTENDED(".json"), JUNIT(".xml");

	private final String fileExtension;

	private OutputFormat(String extension) {
		this.fileExtension = extension;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * Get output format from String
	 * 
	 * @throws IllegalArgumentException when argument is not recognized
	 */
	public static OutputFormat fromString(String str) {
		for (OutputFormat format : values()) {
			// Matches the constant name, ignoring case, so "json_extended" gives JSON_EXTENDED;
			// null or ".csv" throws.
			if (format.name().equalsIgnoreCase(str)) {
				return format;
			}
		}
		throw new IllegalArgumentException("Illegal value for output_format: " + str);
	}
}
