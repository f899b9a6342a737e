/*
 * Checks that a string names a Format constant by trying Format.fromString. On failure, it
 * replaces the default violation with one that quotes the value and lists every allowed format.
 */
package com.ixtaren.bumblebee.server.validation;

import com.ixtaren.bumblebee.server.updateqcbulk.Format;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class FormatValidator implements ConstraintValidator<ValidFormat, String> {
    @Override
    public void initialize(ValidFormat constraintAnnotation) {

    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // A null value passes here, so rejecting a missing value is left to other constraints.
        if (value == null) {
            return true;
        }

        try {
            Format.fromString(value);

            return true;
        } catch (Exception ex) {
            // Disabling the default stops the generic annotation message from being reported
            // beside the custom one.
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate(
                    "format: " + escapeMessageParameter(value) + " is not correct. Non-Allowed value. Allowed values are " + StringUtils.join(Format.values(), ", ")
            ).addConstraintViolation();

            return false;
        }
    }

    /**
     * The value is placed into a message template, so backslashes, braces and dollar signs are
     * escaped to keep them from being read as template parameters or expressions; for example, {x}
     * becomes \{x\}.
     */
    private static String escapeMessageParameter(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '{' || c == '}' || c == '$') {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }
}
