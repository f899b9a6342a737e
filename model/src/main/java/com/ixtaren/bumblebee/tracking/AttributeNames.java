/*
 * Deprecated string constants naming the attributes tests_run, duration, error and return_code.
 */
package com.ixtaren.bumblebee.tracking;

@Deprecated
public interface AttributeNames {

    public static final String TESTS_RUN = "tests_run";
    public static final String DURATION = "duration";
    public static final String ERROR = "error";
    public static final String RETURN_CODE = "return_code";

}
