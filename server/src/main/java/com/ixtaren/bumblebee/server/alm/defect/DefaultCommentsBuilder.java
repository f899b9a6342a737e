/*
 * Renders test case results and free text as HTML for ALM defect descriptions and comments. Both
 * comment methods end in prepareComment, which adds one dated, prefix-labelled div to whatever
 * comments the defect already has. The test-case variant gives it step markup from compileMessage,
 * and the text variant gives it escaped text from convertToHtml. buildDescription reuses
 * compileMessage without the dated wrapper.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.bumblebee.model.Status;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.model.TestStep;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public enum DefaultCommentsBuilder implements CommentsBuilder {

  THE_INSTANCE;

  /**
   * {0} is the prefix, {1} the formatted date and {2} the HTML message built beforehand, which is
   * inserted without further escaping.
   */
  private static final ThreadLocalMessageFormat COMMENT_FORMAT = new ThreadLocalMessageFormat("<div align=\"left\" style=\"min-height: 9pt; \"><font face=\"Arial\" color=\"#000080\"><span dir=\"ltr\" style=\"font-size:8pt\"><b>{0} automatic update, {1}:</b></span></font> {2}</div>");


  @Override
  public String buildComment(String prefix, String existingComments, String message) {
    // Plain text is escaped here; step markup from compileMessage is escaped step by step already.
    return prepareComment(prefix, existingComments, convertToHtml(message));
  }

  @Override
  public String buildComment(String prefix, String existingComments, TestCase<?> testCase) {
    String message = compileMessage(testCase);
    return prepareComment(prefix, existingComments, message);
  }

  @Override
  public String buildDescription(TestCase<?> testCase) {
    String description = compileMessage(testCase);
    // A null or empty step list gives an empty description rather than an empty html/body pair.
    return StringUtils.isNotEmpty(description) 
        ? "<html><body>" + description + "</body></html>" 
        : "";
  }
  
  /**
   * HTML comments get the new div inserted just before "</body>", keeping their wrapper, or
   * appended at the end when they have no "</body>".
   * Plain-text or empty comments are wrapped in a new html/body pair.
   */
  private String prepareComment(String prefix, String existingComments, String message) {
    StringBuilder builder = new StringBuilder();
    if (existingComments != null && existingComments.startsWith("<html>")) {
      // For "<html><body>A</body></html>" the index is 13, giving
      // "<html><body>A<br><br><div…>…</div></body></html>".
      int idx = existingComments.indexOf("</body>");
      if (idx < 0) {
        idx = existingComments.length();
      }
      builder.append(existingComments.substring(0, idx))
      .append("<br><br>")
      .append(createCommentsDiv(prefix, message))
      .append(existingComments.substring(idx));
    } else {
      builder.append("<html>").append("<body>");
      // Null or empty existing comments get no leading separator.
      if (StringUtils.isNotEmpty(existingComments)) {
        builder.append(existingComments)
        .append("<br><br>");
      }
      builder.append(createCommentsDiv(prefix, message))
      .append("</body>")
      .append("</html>");
    }

    return builder.toString();
  }

  /**
   * Builds HTML message with the status and the actual result of each test step.
   * 
   * @param testCase
   * @return
   */
  private String compileMessage(TestCase<?> testCase) {
    StringBuilder builder = new StringBuilder();
    List<? extends TestStep> testSteps = testCase.getTestSteps();
    if (testSteps == null) return builder.toString();
    for (TestStep testStep : testSteps) {
      // The spacer goes before every step except the first, so no trailing blank div is produced.
      if (builder.length() > 0) {
        builder.append("<div>&nbsp;</div>");
      }

      builder.append("<div><b>")
      .append(StringEscapeUtils.escapeHtml4(testStep.getName()))
      .append(": ")
      .append(createStatusDiv(testStep.getStatus()))
      .append("</b></div>");

      String actual = testStep.getActual();
      // Steps with a null or empty actual value get only the name and status line.
      if (!StringUtils.isEmpty(actual)) {
        builder.append("<div><b>")
        .append("Actual: ")
        .append("</b>")
        .append(convertToHtml(actual))
        .append("</div>");
      }
    }

    return builder.toString();
  }

  private String createCommentsDiv(String prefix, String message) {
    // The date uses the default date style of the JVM's default locale.
    String date = DateFormat.getDateInstance().format(new Date());
    return COMMENT_FORMAT.format(new Object[] {prefix, date, message});

  }

  private String createStatusDiv(Status status) {
    StringBuilder builder = new StringBuilder("<font color='");
    // The status must not be null, because switching on a null enum throws NullPointerException;
    // statuses other than FAILED and PASSED are shown in dark gray.
    switch (status) {
      case FAILED: 
        builder.append("red");
        break;
      case PASSED:
        builder.append("green");
        break;
      default: builder.append("darkgray");
    }
    builder.append("'>")
    .append(status.getStringValue())
    .append("</font>");
    return builder.toString();
  }


  private String convertToHtml(String string) {
    // Escaping runs first so that the inserted tags are kept. Newlines become div breaks, which
    // assumes the text sits inside a div, and carriage returns are dropped; for example "a b\n\tc"
    // becomes "a&nbsp;b</div><div>&nbsp;&nbsp;&nbsp;&nbsp;c".
    return StringEscapeUtils.escapeHtml4(string).replaceAll("\n", "</div><div>")
        .replaceAll("\r", "")
        .replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
        .replaceAll(" ", "&nbsp;");
  }
}
