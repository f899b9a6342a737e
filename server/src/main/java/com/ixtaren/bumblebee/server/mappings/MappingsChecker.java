package com.ixtaren.bumblebee.server.mappings;

import java.util.List;

/**
 * Validates mappings of one type against ALM fields and reports problems as messages instead of
 * throwing.
 */
public interface MappingsChecker {

  /**
   * Returns list of error messages, if any
   * 
   * @param mappings
   * @param mappingType
   * @param almFieldsProvider
   * @return empty list or non-empty list with errors
   */
  List<String> assertAlmMappings(List<AlmMapping> mappings, AlmMappingType mappingType, AlmFieldsProvider almFieldsProvider);

}
