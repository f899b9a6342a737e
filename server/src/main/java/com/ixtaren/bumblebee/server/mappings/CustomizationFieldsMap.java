/*
 * Indexes a list of ALM customization fields by exact physical name; get returns null for an
 * unknown or differently-cased name.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.dto.CustomizationField;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CustomizationFieldsMap {
  private final Map<String, CustomizationField> fieldsMap;

  public CustomizationFieldsMap(List<CustomizationField> fields) {
    if (fields == null) {
      throw new NullPointerException("Fields list is null");
    }
    // Collectors.toMap throws IllegalStateException if two fields share a physical name.
    fieldsMap = fields.stream().collect(Collectors.toMap(f -> f.getPhysicalName(), f -> f));
  }

  public CustomizationField get(String physicalName) {
    return fieldsMap.get(physicalName);
  }

}
