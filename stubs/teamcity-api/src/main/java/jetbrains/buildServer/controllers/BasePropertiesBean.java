/* Stand-in for the TeamCity open API: only the members the plugin and its example host call. */
package jetbrains.buildServer.controllers;

import java.util.HashMap;
import java.util.Map;

public class BasePropertiesBean {

    private final Map<String, String> properties;

    public BasePropertiesBean(Map<String, String> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }
}
