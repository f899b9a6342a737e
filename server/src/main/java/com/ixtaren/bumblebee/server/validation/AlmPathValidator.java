package com.ixtaren.bumblebee.server.validation;

import java.lang.annotation.Annotation;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Checks a backslash-separated ALM folder path (test plan or test lab): no folder name may be
 * blank, e.g. "Root\\\\A" or "Root\\" are refused. Null is left to @NotBlank.
 */
public abstract class AlmPathValidator<A extends Annotation> implements ConstraintValidator<A, String> {

    /** The validator of {@link TestLab}. */
    public static class ForTestLab extends AlmPathValidator<TestLab> {
    }

    /** The validator of {@link TestPlan}. */
    public static class ForTestPlan extends AlmPathValidator<TestPlan> {
    }

    private static final Pattern ALM_PATH = Pattern.compile("[^\\\\]*[^\\\\\\s][^\\\\]*(\\\\[^\\\\]*[^\\\\\\s][^\\\\]*)*");

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        return value == null || ALM_PATH.matcher(value).matches();
    }
}
