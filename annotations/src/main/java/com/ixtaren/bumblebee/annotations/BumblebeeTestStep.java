package com.ixtaren.bumblebee.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BumblebeeTestStep {
	/**
	 * name must be given; description and expected default to empty strings.
	 */
	String name();
	
	String description() default "";
	
	String expected() default "";
}
