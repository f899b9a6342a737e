package com.ixtaren.bumblebee.teamcity.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Checks that global parameters are set. Unchecked, so callers that declare no exception can use it.
 */
public enum RequiredGlobalParametersValidator {
    THE_INSTANCE;

    /**
     * Throws IllegalStateException naming the labels of every key whose value is empty.
     */
    public void validate(Map<String, String> params, Map<String, String> requiredKeyToLabel) {
        List<String> missingLabels = new ArrayList<>();
        for (Map.Entry<String, String> entry : requiredKeyToLabel.entrySet()) {
            if (StringUtils.isEmpty(params.get(entry.getKey()))) {
                missingLabels.add(entry.getValue());
            }
        }
        if (!missingLabels.isEmpty()) {
            throw new IllegalStateException("Required parameters are not set in Bumblebee global configuration: "
                    + StringUtils.join(missingLabels, ", "));
        }
    }
}
