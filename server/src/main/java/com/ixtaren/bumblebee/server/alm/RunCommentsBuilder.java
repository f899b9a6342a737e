/*
 * Builds an HTML run comment from optional starting text, a header line and one entry per step.
 * Each entry shows the escaped step name, a status coloured by result and, when present, the
 * actual output. Blocks are separated by two line breaks, and build wraps the text in html tags or
 * returns an empty string.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.model.TestStep;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class RunCommentsBuilder {

    private final StringBuilder builder = new StringBuilder();

    /**
     * Blank text is dropped, so the first later block gets no leading separator.
     */
    public RunCommentsBuilder(String comments) {
        if (StringUtils.isNotBlank(comments)) {
            builder.append(comments);
        }
    }

    public RunCommentsBuilder stepsHeader() {
        // The separator goes in only when something comes before it.
        if (builder.length() > 0) {
            builder.append("<br><br>");
        }
        builder.append("<b>Results for non-ALM test steps:</b>");
        return this;
    }

    public RunCommentsBuilder step(TestStep step) {
        if (builder.length() > 0) {
            builder.append("<br><br>");
        }
        Status status = step.getStatus();
        if (status == null) {
            // A step without a status is shown as N_A, in black.
            status = Status.N_A;
        }
        String actualValue = step.getActual();
        if (actualValue != null) {
            // Markup characters are escaped, then newlines become line breaks and carriage returns
            // are removed, so CRLF yields one break.
            actualValue = StringEscapeUtils.escapeHtml4(actualValue).replaceAll("\n", "<br>").replaceAll("\r", "");
        }
        // The step name is escaped as well, so markup in names shows as text.
        builder.append("<b>").append(StringEscapeUtils.escapeHtml4(step.getName())).append(":").append(" <font color='").append(getColorName(status)).append("'>")
                .append(status.getStringValue()).append("</font></b>");
        if (actualValue != null) {
            builder.append("<br>").append(actualValue);
        }
        return this;
    }

    private String getColorName(Status status) {
        switch (status) {
            case PASSED:
                return "green";
            case FAILED:
                return "red";
            default:
                // Every status other than PASSED and FAILED is shown in black.
                return "black";
        }
    }

    public String build() {
        String value = builder.toString();
        // An empty builder yields an empty string with no html tags.
        return value.isEmpty() ? "" : "<html>" + value + "</html>";
    }
}
