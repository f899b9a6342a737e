/*
 * Gives each thread its own lazily created MessageFormat for one pattern, because MessageFormat is
 * not thread-safe. With a null locale, the single-argument constructor is used, which applies the
 * default locale. Format passes its varargs to the thread's formatter as an array.
 */
package com.ixtaren.bumblebee.annotations.util;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Thread local implementation of MessageFormat
 */
public class ThreadLocalMessageFormat {

    private final ThreadLocal<MessageFormat> format;

    public ThreadLocalMessageFormat(final String pattern) {
        this(pattern, null);
    }

    public ThreadLocalMessageFormat(final String pattern, final Locale locale) {
        format = new ThreadLocal<MessageFormat>() {
            @Override
            protected MessageFormat initialValue() {
                return locale == null ? new MessageFormat(pattern) : new MessageFormat(pattern, locale);
            }
        };
    }

    public String format(Object... arguments) {
        return format.get().format(arguments);
    }
}
