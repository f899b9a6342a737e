package com.ixtaren.bumblebee.server.component;

import java.util.Map;

/**
 * The answer to a refused form: field name to message.
 */
public class FieldErrorsMap {

    private final Map<String, String> fieldErrors;

    public FieldErrorsMap(Map<String, String> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }
}
