/*
 * Holds a Serenity exception as Gson reads it: its type, its message and its frames, the frames
 * taken from the JSON key stackTrace.
 */
package com.ixtaren.bumblebee.serenity.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestException {

    private String errorType;
    private String message;
    @SerializedName("stackTrace")
    private List<StackFrame> stackTraces;

    public String getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }

    public List<StackFrame> getStackTraces() {
        return stackTraces;
    }
}
