/*
 * Renders one step as an HTML body: the bold keyword and name, then its data-table rows as an HTML
 * table, then any output lines. All text is HTML-escaped.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber;

import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Row;
import com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json.Step;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public enum StepDescriptionBuilder {
	
	THE_INSTANCE;
	
	public String build(final Step step) {
		List<Row> rows = step.getRows();
		List<String> output = step.getOutput();
		String strRows = buildRowsPart(rows);
		String strOutput = buildOutputPart(output);
		StringBuilder builder = new StringBuilder();
		String keyword = step.getKeyword();
		String name = step.getName();
		builder.append("<b>");
		// A null keyword is left out, and the name is escaped as given.
		if(keyword != null) {
			builder.append(StringEscapeUtils.escapeHtml4(keyword));
		}
		builder.append(StringEscapeUtils.escapeHtml4(name)).append("</b><br>");
		if(strRows != null) {
			builder.append(strRows);
		}
		if(strOutput != null) {
			// By this point the builder always holds at least the bold name, so a line break
			// always comes before the output header.
			if(builder.length() > 0) {
				builder.append("<br>");
			}
			builder.append("<b>Output:</b><br>").append(strOutput);
		}
		builder.insert(0, "<html><body>").append("</body></html>");
		return builder.toString();
	}
	
	private String buildOutputPart(final List<String> output) {
		if(output == null || output.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		// Output values are joined with no separator between them.
		for(String value:output) {
			builder.append(StringEscapeUtils.escapeHtml4(value));
		}
		return builder.toString();
	}
	
	private String buildRowsPart(final List<Row> rows) {
		if(rows == null || rows.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder("<table border='1px' bordercolor='black' cellpadding='5'>");
		int prevCellsCount = 0;
		for(Row row:rows) {
			List<String> cells = row.getCells();
			List<String> comments = row.getComments();
			if(cells != null) {
				// Remembered across rows so that comment rows span the width of the most recent
				// row that had cells.
				prevCellsCount = cells.size();
				builder.append("<tr>");
				cells.forEach(c -> builder.append("<td>").append(StringEscapeUtils.escapeHtml4(c)).append("</td>"));
				builder.append("</tr>");
			}
			if(comments != null) {
				// Before any row with cells has been seen, a fixed span of 42 is used. Each
				// comment becomes its own full-width row.
				int colspan = prevCellsCount > 0 ? prevCellsCount : 42;
				comments.forEach(c -> builder.append("<tr>")
						.append("<td colspan='").append(colspan).append("'>").append(StringEscapeUtils.escapeHtml4(c)).append("</td>")
						.append("</tr>"));
			}
		}
		builder.append("</table>");
		return builder.toString();
	}

}
