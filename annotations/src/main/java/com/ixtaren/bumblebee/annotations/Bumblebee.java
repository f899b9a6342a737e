/*
 * Runtime annotation on a test class or method that carries export metadata. BumblebeeValuesGetter
 * resolves each value from the test context first, then the method annotation, then the class
 * annotation. Defaults such as empty strings, almid 0 and BooleanValue.NULL mean unset and fall
 * through to the next source.
 */
package com.ixtaren.bumblebee.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Bumblebee {

	long[] almid() default 0;

	String testname() default "";

	String testplan() default "";

	String testlab() default "";

	String testset() default "";

	String description() default "";
	
	BooleanValue overwriteAlmSteps() default BooleanValue.NULL;

	Parameter[] parameters() default {};
	
	BooleanValue hasSteps() default BooleanValue.NULL;	
	
	int[] almReqIds() default {};
	
	BooleanValue almReqRecursive() default BooleanValue.NULL;
	
	BooleanValue enabled() default BooleanValue.NULL;
	
}
