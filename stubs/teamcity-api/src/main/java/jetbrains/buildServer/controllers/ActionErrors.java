/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.controllers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionErrors {

    private final Map<String, String> errors = new LinkedHashMap<>();

    public void addError(String id, String message) {
        errors.put(id, message);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public Map<String, String> getErrors() {
        return errors;
    }
}
