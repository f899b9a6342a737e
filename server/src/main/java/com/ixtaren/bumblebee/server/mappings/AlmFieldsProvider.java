package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.dto.CustomizationField;

import java.util.List;
import java.util.Map;

/**
 * Gives access to ALM customization fields, both all of them by name and the active ones of a
 * single mapping type.
 */
public interface AlmFieldsProvider {

  /**
   * Returns an unmodifiable {@link Map} where key is field name in ALM
   * e.g. BG_BUG_CLOSING_DATE
   * 
   * @return
   */
  Map<String, CustomizationField> getFields();

  /**
   * Returns an unmodifiable {@link List} of active {@link CustomizationField}s for the requested mappingType
   * 
   * @param mappingType
   * @return
   */
  List<CustomizationField> getActiveFields(AlmMappingType mappingType);

}
