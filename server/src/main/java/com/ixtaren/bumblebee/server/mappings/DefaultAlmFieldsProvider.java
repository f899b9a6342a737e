/*
 * Loads ALM customization fields for every mapping type through the client's customization
 * repository on first use and caches them per type. getActiveFields filters a cached list down to
 * active fields, plus TC_TEST_ORDER whatever its flag, while getFields flattens all cached lists
 * into one lookup map. Nothing is fetched until one of the two is first called, and the caches are
 * not refreshed afterwards.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.alm.rest.dto.EntityType;
import com.ixtaren.alm.rest.repository.CustomizationRepository;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Default implementation of {@link AlmFieldsProvider}.
 * 
 *
 */
public class DefaultAlmFieldsProvider implements AlmFieldsProvider {
  /**
   * Has an entry for every AlmMappingType constant, so every type gets a cached list.
   */
  private static final Map<AlmMappingType, EntityType> TYPES_WITH_MAPPINGS = ImmutableMap.<AlmMappingType, EntityType>builder()
      .put(AlmMappingType.TEST, EntityType.TEST)
      .put(AlmMappingType.DESIGN_STEP, EntityType.DESIGN_STEP)
      .put(AlmMappingType.TEST_SET, EntityType.TEST_SET)
      .put(AlmMappingType.RUN, EntityType.RUN)
      .put(AlmMappingType.STEP, EntityType.RUN_STEP)
      .put(AlmMappingType.TEST_INSTANCE, EntityType.TEST_INSTANCE)
      .put(AlmMappingType.DEFECT, EntityType.DEFECT)
      .build();
  
  /**
   * Physical names treated as active even when ALM reports them inactive; the match is
   * case-sensitive.
   */
  private static final Set<String> ALWAYS_INCLUDED = ImmutableSet.of("TC_TEST_ORDER");

  private final AlmClient client;

  private Map<AlmMappingType, List<CustomizationField>> allFieldsByType;
  private Map<String, CustomizationField> allFields;

  public DefaultAlmFieldsProvider(AlmClient client) {
    this.client = client;
  }

  @Override
  public Map<String, CustomizationField> getFields() {
    // Built once from the cached per-type lists, inactive fields included, so that the mappings
    // checker reports a mapping to an inactive field. Keys are upper-cased physical names, so
    // lookups must upper-case too.
    if (allFields == null) {
      Map<String, CustomizationField> map = new HashMap<>();
      getAllFieldsByType().values().forEach(list -> {
        list.forEach(field -> {
          // If two lists held the same upper-cased name, the later put would win, in the HashMap's
          // unspecified value order.
          map.put(field.getPhysicalName().toUpperCase(), field);
        });
      });
      allFields = Collections.unmodifiableMap(map);
    }
    return allFields;
  }

  @Override
  public List<CustomizationField> getActiveFields(AlmMappingType type) {
    List<CustomizationField> fields = getAllFieldsByType().get(type);
    // Every enum constant has a cached entry, so this fires only for a null type.
    if (fields == null) {
      throw new IllegalStateException("Could not get mappings for type: " + type);
    }
    // Filters on every call, returning a newly collected list rather than a cached one.
    return fields.stream().filter(f -> isActive(f)).collect(Collectors.toList());
  }

  private Map<AlmMappingType, List<CustomizationField>> getAllFieldsByType() {
    if (allFieldsByType == null) {
      Map<AlmMappingType, List<CustomizationField>> fieldsByType = new HashMap<>();
      CustomizationRepository repo = client.getCustomizationRepository();
      for (Map.Entry<AlmMappingType, EntityType> entry : TYPES_WITH_MAPPINGS.entrySet()) {
        // One repository request per entity type, seven in all, made on the first call only.
        List<CustomizationField> fields = repo.getFields(entry.getValue());
        fieldsByType.put(entry.getKey(), Collections.unmodifiableList(fields));
      }
      allFieldsByType = fieldsByType;
    }
    return allFieldsByType;
  }

  private boolean isActive(CustomizationField field) {
    return field.isActive() || ALWAYS_INCLUDED.contains(field.getPhysicalName());
  }

}
