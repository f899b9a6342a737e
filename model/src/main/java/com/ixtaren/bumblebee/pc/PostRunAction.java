/*
 * Lists the actions that can follow a run, each constant carrying the display label used in XML.
 * The labels are gathered once, at class load, into an unmodifiable list in declaration order.
 */
package com.ixtaren.bumblebee.pc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum PostRunAction {
	DO_NOT_COLLATE("Do Not Collate"), COLLATE_RESULTS("Collate Results"), COLLATE_AND_ANALYZE("Collate And Analyze");

	private static final List<String> ALL_LABELS;

	static {
		PostRunAction[] allValues = PostRunAction.values();
		List<String> labels = new ArrayList<String>(allValues.length);

		for (PostRunAction value : allValues) {
			labels.add(value.getLabel());
		}

		ALL_LABELS = Collections.unmodifiableList(labels);
	}

	private String label;

	private PostRunAction(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static PostRunAction fromLabel(String label) {
		for (PostRunAction value : values()) {
			// Matching ignores case, so "collate results" returns COLLATE_RESULTS; a null label
			// matches nothing and reaches the exception.
			if (value.label.equalsIgnoreCase(label)) {
				return value;
			}
		}

		throw new IllegalArgumentException("Cannot find value for label: " + label);
	}

	public static List<String> getLabels() {
		return ALL_LABELS;
	}
}
