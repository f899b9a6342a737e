/*
 * Lists the ALM entity kinds that mappings target, each with the prefix its fields' physical names
 * start with.
 */
package com.ixtaren.bumblebee.server.mappings;

public enum AlmMappingType {
  TEST("TS_"), TEST_SET("CY_"), RUN("RN_"), DESIGN_STEP("DS_"), STEP("ST_"), TEST_INSTANCE("TC_"), DEFECT("BG_");
  private String namePrefix;

  private AlmMappingType(String namePrefix) {
    this.namePrefix = namePrefix;
  }

  public String getNamePrefix() {
    return namePrefix;
  }


  /**
   * Matches the upper-cased name against each prefix; e.g. "bg_bug_closing_date" gives DEFECT,
   * while a name with no known prefix throws.
   */
  public static AlmMappingType getType(String fieldName) {
    if (fieldName == null) {
      throw new NullPointerException("Field name is null");
    }
    AlmMappingType[] types = AlmMappingType.values();
    for (AlmMappingType type : types) {
      if (fieldName.toUpperCase().startsWith(type.getNamePrefix())) {
        return type;
      }
    }
    throw new IllegalArgumentException("Cannot find type for field: " + fieldName);
  }
}
