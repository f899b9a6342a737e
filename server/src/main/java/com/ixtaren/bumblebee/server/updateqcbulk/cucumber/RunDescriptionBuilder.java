/*
 * Renders feature and scenario descriptions and tag names into one HTML body, escaping every
 * description and tag for HTML.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public enum RunDescriptionBuilder {

	THE_INSTANCE;

	public String build(final String featureDescription, final String scenarioDescription,
			final List<String> featureTags, final List<String> scenarioTags) {
		StringBuilder builder = new StringBuilder("<html><body>");
		builder.append("<b>Feature description:</b><br>");
		// A null or empty description adds nothing, so the section header is followed directly by
		// the tags header.
		builder.append(StringUtils.isEmpty(featureDescription) ? "" : StringEscapeUtils.escapeHtml4(featureDescription) + "<br>");
		addTags("<br>Feature tags:", featureTags, builder);
		builder.append("<br><br><b>Scenario description</b>:<br>");
		builder.append(StringUtils.isEmpty(scenarioDescription) ? "" : StringEscapeUtils.escapeHtml4(scenarioDescription) + "<br>");
		addTags("<br>Scenario tags:", scenarioTags, builder);
		builder.append("</body></html>");
		return builder.toString();
	}

	private void addTags(final String header, final List<String> tags, final StringBuilder builder) {
		builder.append("<b>").append(header).append("</b>");
		if (tags == null) {
			return;
		}
		if (!tags.isEmpty()) {
			builder.append("<br>");
		}
		for (int i = 0; i < tags.size(); i++) {
			if (i > 0) {
				builder.append("<br>");
			}
			builder.append(StringEscapeUtils.escapeHtml4(tags.get(i)));
		}
	}

}
