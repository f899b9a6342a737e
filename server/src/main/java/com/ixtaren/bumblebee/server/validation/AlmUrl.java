/*
 * Declares a Bean Validation constraint for URL values that is checked at runtime by
 * AlmUrlValidator and can be placed on fields, methods and parameters.
 */
package com.ixtaren.bumblebee.server.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;
import javax.validation.constraints.NotNull;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = AlmUrlValidator.class)
@NotNull(message = "url can not be null")
public @interface AlmUrl {

    String message() default "url format is not correct. Correct format is http://<ip address>:<port>/qcbin";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
