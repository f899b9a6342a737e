package com.ixtaren.bumblebee.server.util;

import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Helpers for names and HTML texts as ALM stores them.
 */
public final class AlmUtils {

    public static final ThreadLocalMessageFormat HTML_WRAP_FORMAT = new ThreadLocalMessageFormat("<html><body>{0}</body></html>");

    /**
     * Characters ALM does not allow in test names.
     */
    private static final String FORBIDDEN_CHARS = "\\/:\"?'<>|*%";

    private AlmUtils() {
    }

    /**
     * Each character that ALM refuses in a test name becomes '_'.
     */
    public static String replaceForbiddenChars(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(name.length());
        for (char c : name.toCharArray()) {
            builder.append(FORBIDDEN_CHARS.indexOf(c) >= 0 ? '_' : c);
        }
        return builder.toString();
    }

    /**
     * The text of an HTML document: tags removed, entities decoded, trimmed.
     */
    public static String stripHtmlTags(String html) {
        if (html == null) {
            return null;
        }
        return StringEscapeUtils.unescapeHtml4(html.replaceAll("(?s)<[^>]*>", "")).trim();
    }

    /**
     * Two HTML documents are equal when their texts are, whitespace runs counted as one space.
     */
    public static boolean isHtmlDocEquals(String html1, String html2) {
        return StringUtils.equals(normalize(html1), normalize(html2));
    }

    private static String normalize(String html) {
        String text = stripHtmlTags(html);
        return text == null ? null : StringUtils.normalizeSpace(text);
    }
}
