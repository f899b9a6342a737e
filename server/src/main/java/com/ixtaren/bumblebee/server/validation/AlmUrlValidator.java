package com.ixtaren.bumblebee.server.validation;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Accepts http(s)://host[:port]/qcbin, with or without a trailing slash. Null is left to @NotNull.
 */
public class AlmUrlValidator implements ConstraintValidator<AlmUrl, String> {

    private static final Pattern ALM_URL = Pattern.compile("^https?://[^/:\\s]+(:\\d{1,5})?/qcbin/?$", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        return value == null || ALM_URL.matcher(value.trim()).matches();
    }
}
