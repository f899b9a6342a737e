package com.ixtaren.bumblebee.teamcity.server;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the one-line step summary: "Label value" for each set parameter, in the order of the
 * label map.
 */
public final class ParamsDescriber {

    private ParamsDescriber() {
    }

    public static String describeParameters(Map<String, String> keyToLabel, Map<String, String> params) {
        return describeParameters(keyToLabel, params, Collections.<String>emptySet());
    }

    /**
     * Values of the boolean keys are shown as yes/no.
     */
    public static String describeParameters(Map<String, String> keyToLabel, Map<String, String> params,
            Set<String> booleanKeys) {
        StringBuilder description = new StringBuilder();
        for (Map.Entry<String, String> entry : keyToLabel.entrySet()) {
            String value = params.get(entry.getKey());
            if (booleanKeys.contains(entry.getKey())) {
                value = Boolean.parseBoolean(value) ? "yes" : "no";
            }
            if (StringUtils.isNotEmpty(value)) {
                description.append(entry.getValue()).append(' ').append(value).append('\n');
            }
        }
        return description.toString().trim();
    }
}
