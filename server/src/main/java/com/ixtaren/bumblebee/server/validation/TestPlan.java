/*
 * Bean Validation constraint for a test plan folder path, checked by AlmPathValidator.ForTestPlan.
 * It is kept at runtime and may mark methods, fields and parameters.
 */
package com.ixtaren.bumblebee.server.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = AlmPathValidator.ForTestPlan.class)
public @interface TestPlan {
    String message() default "test plan directory is not a correct ALM path: a folder name is empty";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
