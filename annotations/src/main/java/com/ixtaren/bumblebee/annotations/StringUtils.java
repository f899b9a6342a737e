package com.ixtaren.bumblebee.annotations;

/**
 * String helpers used across the annotations library.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
