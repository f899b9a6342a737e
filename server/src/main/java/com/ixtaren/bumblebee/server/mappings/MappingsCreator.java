package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.model.Project;

import java.util.List;
import java.util.Map;

/**
 * Turns configured mapping entries plus request values into ALM mappings. Request values override
 * defaults, and entries with no value at all are dropped.
 */
public interface MappingsCreator {

  /**
   * Create a {@link Map} of {@link AlmMapping} objects. May return empty map, for which at least one parameter is missing or has empty default value
   * {@link AlmMappingType} is a key
   * {@link List} of {@link AlmMapping} objects with the same {@link AlmMappingType} is a value
   * 
   * @param project
   * @param parameters
   * @return
   */
  Map<AlmMappingType, List<AlmMapping>> createAlmMappings(Project<?> project, Map<String, String> parameters);

  /**
   * Creates {@link List} of {@link AlmMapping} objects with the given {@link AlmMappingType}
   * 
   * @param project
   * @param parameters
   * @param type
   * @return
   */
  List<AlmMapping> createAlmMappings(Project<?> project, Map<String, String> parameters, AlmMappingType type);
}
