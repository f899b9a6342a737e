/*
 * Declares a name and value pair kept at runtime for reflection, whose direct placement is limited
 * to annotation type declarations.
 */
package com.ixtaren.bumblebee.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Parameter {
    String name();
    String value();
}
