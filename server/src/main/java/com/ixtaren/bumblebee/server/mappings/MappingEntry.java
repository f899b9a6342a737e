package com.ixtaren.bumblebee.server.mappings;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * One <mapping> of alm-mappings.xml: the ALM field's physical name, the label of the request
 * parameter that gives its value, and the value used when the request has none.
 */
public class MappingEntry {
  private String almField;
  private String label;
  private String defaultValue;

  public MappingEntry() {
    super();
  }

  public MappingEntry(String almField, String label, String defaultValue) {
    this.almField = almField;
    this.label = label;
    this.defaultValue = defaultValue;
  }

  @XmlAttribute(name = "alm_field", required = true)
  public void setAlmField(String almField) {
    this.almField = almField;
  }

  @XmlAttribute(name = "label")
  public void setLabel(String label) {
    this.label = label;
  }

  @XmlAttribute(name = "default")
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public String getAlmField() {
    return almField;
  }

  public String getLabel() {
    return label;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * The entity type, from the physical name's prefix.
   */
  public AlmMappingType getType() {
    return AlmMappingType.getType(almField);
  }
}
