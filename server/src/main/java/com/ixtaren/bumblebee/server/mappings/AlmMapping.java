package com.ixtaren.bumblebee.server.mappings;

/**
 * A value for one ALM field: its physical name (e.g. TS_USER_01), the field name used in entity
 * payloads, and the value.
 */
public class AlmMapping {
  private final String physicalName;
  private final String name;
  private final String value;

  public AlmMapping(String physicalName, String name, String value) {
    this.physicalName = physicalName;
    this.name = name;
    this.value = value;
  }

  public String getPhysicalName() {
    return physicalName;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
