/*
 * Builds ALM mappings from a project's configured mapping entries and the request's parameters,
 * grouped by entity type. For each entry the request value under the entry's label wins; without
 * one, the entry's default is used, and an entry with no usable value is dropped. Every surviving
 * entry must name a field known to the fields provider, otherwise the whole call fails with
 * BumblebeeException.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.model.Project;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DefaultMappingsCreator implements MappingsCreator {

  private final MappingEntriesProvider mappingEntriesProvider;
  private final AlmFieldsProvider almFieldsProvider;

  public DefaultMappingsCreator(MappingEntriesProvider mappingEntriesProvider, AlmFieldsProvider almFieldsProvider) {
    this.mappingEntriesProvider = mappingEntriesProvider;
    this.almFieldsProvider = almFieldsProvider;
  }

  @Override
  public Map<AlmMappingType, List<AlmMapping>> createAlmMappings(Project<?> project, Map<String, String> requestAdditionalParameters) {
    List<MappingEntry> mappingsConfig = mappingEntriesProvider.getMappings(project, AlmMappingType.values());
    // Null parameters become an empty map here, so every entry falls back to its default; the
    // per-type overload passes its map through and needs it non-null.
    return createAlmMappings(mappingsConfig,
        requestAdditionalParameters != null ? requestAdditionalParameters : Collections.emptyMap());
  }

  @Override
  public List<AlmMapping> createAlmMappings(Project<?> project, Map<String, String> parameters, AlmMappingType mappingType) {
    List<MappingEntry> mappingsConfig = mappingEntriesProvider.getMappings(project, mappingType);
    Map<AlmMappingType, List<AlmMapping>> mappingsMap = createAlmMappings(mappingsConfig, parameters);
    return mappingsMap.getOrDefault(mappingType, Collections.emptyList());
  }

  private Map<AlmMappingType, List<AlmMapping>> createAlmMappings(List<MappingEntry> mappings, Map<String, String> requestParameters) {
    // EnumMap iterates its keys in AlmMappingType declaration order.
    Map<AlmMappingType, List<AlmMapping>> almMappings = new EnumMap<>(AlmMappingType.class);
    for (MappingEntry mappingEntry : mappings) {
      String label = mappingEntry.getLabel();
      String actualValue = requestParameters.get(label);
      // Only a missing key falls back: a request value of "" is kept, while a missing key with an
      // empty default skips the entry.
      if (actualValue == null) {
        actualValue = mappingEntry.getDefaultValue();
        if (StringUtils.isEmpty(actualValue)) {
          continue;
        }
      }
      // Requested only once an entry survives the value check.
      Map<String, CustomizationField> almFields = almFieldsProvider.getFields();
      AlmMappingType currentType = mappingEntry.getType();
      List<AlmMapping> mappingList = almMappings.get(currentType);
      if (mappingList == null) {
        mappingList = new ArrayList<AlmMapping>();
        almMappings.put(currentType, mappingList);
      }
      String physicalName = mappingEntry.getAlmField();
      CustomizationField almField = almFields.get(StringUtils.upperCase(physicalName));
      if (almField == null) {
        throw new BumblebeeException("Could not find field with name: " + physicalName + " in ALM");
      }
      // Keeps the physical name as configured, with its original case, alongside ALM's field name.
      mappingList.add(new AlmMapping(physicalName, almField.getName(), actualValue));
    }
    return almMappings;
  }
}
