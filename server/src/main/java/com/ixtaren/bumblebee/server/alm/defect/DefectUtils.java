/*
 * Static helpers for defect data: copying configured name/value mappings onto a Defect as
 * single-value fields, and converting between Parameter lists and a text form with one key=value
 * pair per line. createParameters and parametersToString share both separators, so text written by
 * one is read back by the other.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class DefectUtils {

    private static final String PAIR_SEPARATOR = "\n";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Each mapping is added as a field named by getName, holding a one-element array with its
     * value. A null or empty list leaves the defect untouched.
     */
    public static void setDefectMappings(Defect defect, final List<AlmMapping> mappings) {

        if (mappings == null || mappings.isEmpty()) {
            return;
        }
        mappings.stream().forEach((almMapping) -> defect.addField(almMapping.getName(), new String[]{almMapping.getValue()}));
    }

    public static List<Parameter> createParameters(String parameterString) {
        if (StringUtils.isEmpty(parameterString)) {
            return Collections.emptyList();
        }

        String[] splitted = parameterString.split(PAIR_SEPARATOR);
        List<Parameter> params = new ArrayList<>(splitted.length);
        for (String keyValueString : splitted) {
            // Limit 2 keeps any later '=' in the value, so 'url = a=b' gives key 'url' and value
            // 'a=b'. A line with no '=' gives a null value. Trailing empty lines are dropped by
            // split, but a blank line in the middle becomes a parameter with an empty key.
            String[] keyValue = keyValueString.split(KEY_VALUE_SEPARATOR, 2);
            String key = StringUtils.trim(keyValue[0]);
            String value = keyValue.length > 1 ? StringUtils.trim(keyValue[1]) : null;
            params.add(new Parameter(key, value));
        }

        return params;
    }

    /**
     * Reverse of createParameters. A null or empty list gives null, not "". A null value is
     * written as the bare key, without "=".
     */
    public static String parametersToString(List<Parameter> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        parameters.forEach(param -> {
            if (builder.length() > 0) {
                builder.append(PAIR_SEPARATOR);
            }
            builder.append(param.getName());
            if (param.getValue() != null) {
                builder.append(KEY_VALUE_SEPARATOR).append(param.getValue());
            }
        });

        return builder.toString();
    }


    private DefectUtils() {
    }
}
