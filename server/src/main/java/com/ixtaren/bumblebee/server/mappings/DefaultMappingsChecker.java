/*
 * Validates the mappings of one ALM entity type against that type's active ALM fields and returns
 * the problems as messages instead of throwing. Mappings are first narrowed to those whose
 * physical name carries the type's prefix; then every required active field not among the DTO's
 * default required fields needs a mapping with a non-empty value, and every narrowed mapping must
 * name an active field. Physical names are compared case-insensitively throughout.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.alm.rest.dto.Defect;
import com.ixtaren.alm.rest.dto.DesignStep;
import com.ixtaren.alm.rest.dto.Run;
import com.ixtaren.alm.rest.dto.RunStep;
import com.ixtaren.alm.rest.dto.Test;
import com.ixtaren.alm.rest.dto.TestInstance;
import com.ixtaren.alm.rest.dto.TestSet;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public enum DefaultMappingsChecker implements MappingsChecker {
  THE_INSTANCE;

  /**
   * Required fields listed here are skipped by the required check; they are matched against the
   * ALM field's name, not its physical name.
   */
  private static final Map<AlmMappingType, Set<String>> EXCLUSIONS = ImmutableMap.<AlmMappingType, Set<String>>builder()
      .put(AlmMappingType.TEST, Test.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.TEST_SET, TestSet.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.RUN, Run.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.STEP, RunStep.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.TEST_INSTANCE, TestInstance.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.DESIGN_STEP, DesignStep.DEFAULT_REQUIRED_FIELDS)
      .put(AlmMappingType.DEFECT, Defect.DEFAULT_REQUIRED_FIELDS)
      .build();

  private static final ThreadLocalMessageFormat ALM_FIELD_NOT_EXIST_MESSAGE_FORMAT =
      new ThreadLocalMessageFormat(""
          + "User field {0} is defined in mapping properties, but such field does not exist in ALM or is inactive.\n"
          + "Remove it from mapping XML using /mappings page");

  /**
   * Placeholder 0 receives the physical name and 1 the label.
   */
  private static final ThreadLocalMessageFormat MISSING_REQUIRED_MAPPING_MESSAGE_FORMAT =
      new ThreadLocalMessageFormat(""
          + "Either mappings XML file does not contain mapping or request does not contain value for user field {0}({1}) which is required field in your ALM instance. "
          + "Please check mappings at /mappings page and your request");

  @Override
  public List<String> assertAlmMappings(List<AlmMapping> mappings, AlmMappingType mappingType,
      AlmFieldsProvider almFieldsProvider) {
    List<String> errors = new ArrayList<>();

    List<CustomizationField> activeFields = almFieldsProvider.getActiveFields(mappingType);
    List<AlmMapping> filteredMappings = new ArrayList<AlmMapping>();
    // Upper-cases before the prefix test, so "ts_user_01" counts as a TEST mapping while
    // "RN_STATUS" is ignored here.
    for (AlmMapping almMapping : mappings) {
      if (almMapping.getPhysicalName().toUpperCase().startsWith(mappingType.getNamePrefix())) {
        filteredMappings.add(almMapping);
      }
    }
    Set<String> systemRequiredFields = EXCLUSIONS.getOrDefault(mappingType, Collections.emptySet());
    for (CustomizationField almField : activeFields) {
      if (almField.isRequired() && !systemRequiredFields.contains(almField.getName())) {
        checkAlmMapping(almField, filteredMappings, errors);
      }
    }
    for (AlmMapping mapping : filteredMappings) {
      String fieldName = mapping.getPhysicalName();
      // An inactive field, or one ALM lacks, yields a message; TC_TEST_ORDER still counts as
      // active with the default provider.
      CustomizationField field = findAlmField(fieldName, activeFields);
      if (field == null) {
        errors.add(ALM_FIELD_NOT_EXIST_MESSAGE_FORMAT.format(new Object[] { fieldName }));
      }
    }
    return errors;
  }

  private CustomizationField findAlmField(String fieldPhysicalName, List<CustomizationField> activeFields) {
    for (CustomizationField almField : activeFields) {
      if (fieldPhysicalName.equalsIgnoreCase(almField.getPhysicalName())) {
        return almField;
      }
    }
    return null;
  }

  /**
   * Scans all mappings for one matching the field case-insensitively with a non-empty value; e.g.
   * required TS_USER_01 with only a "ts_user_01" mapping valued "" still adds the missing-mapping
   * message.
   */
  private void checkAlmMapping(CustomizationField field, List<AlmMapping> mappings, List<String> errors)
      throws BumblebeeException {
    String fieldName = field.getPhysicalName();
    for (AlmMapping qcMapping : mappings) {
      if (fieldName.equalsIgnoreCase(qcMapping.getPhysicalName())) {
        // A blank-only value such as " " passes, since isEmpty checks length only.
        if (!StringUtils.isEmpty(qcMapping.getValue())) {
          return;
        }
      }
    }
    errors.add(MISSING_REQUIRED_MAPPING_MESSAGE_FORMAT.format(new Object[] { field.getPhysicalName(), field.getLabel() }));
  }

}
