/*
 * Gson fills each field from the JSON key of the same name; a missing key leaves the strings null
 * and lineNumber at 0.
 */
package com.ixtaren.bumblebee.serenity.json;

/**
 * One stack trace line of a Serenity exception.
 */
public class StackFrame {

    private String declaringClass;
    private String methodName;
    private String fileName;
    private int lineNumber;

    public String getDeclaringClass() {
        return declaringClass;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }
}
