package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each ${key} with the configuration property of that name, else with the system
 * property of that name. Unknown keys are left as they are; null stays null.
 */
public class DefaultValuesExpander implements ValuesExpander {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

    private final BumblebeeConfiguration configuration;

    public DefaultValuesExpander(BumblebeeConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public String expand(String str) {
        if (str == null) {
            return null;
        }
        Map<String, String> properties = configuration.getProperties();
        Matcher matcher = PLACEHOLDER.matcher(str);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = properties != null ? properties.get(key) : null;
            if (value == null) {
                value = System.getProperty(key, matcher.group());
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
