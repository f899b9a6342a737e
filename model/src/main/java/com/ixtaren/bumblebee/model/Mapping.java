/*
 * Carries one field mapping as four attributes of a mapping element, set either by the
 * four-argument constructor or by JAXB through field access. The class has getters only, so it
 * offers no way to change the values afterwards.
 */
package com.ixtaren.bumblebee.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Maps an ALM field, found by its type and label, to a Bumblebee parameter name.
 */
@XmlRootElement(name = "mapping")
@XmlAccessorType(XmlAccessType.FIELD)
public class Mapping {

    @XmlAttribute
    private MappingType fieldType;

    @XmlAttribute
    private String fieldLabel;

    @XmlAttribute
    private String bumblebeeLabel;

    @XmlAttribute
    private String defaultValue;

    /**
     * Needed by JAXB, which creates the object empty and then fills in the fields.
     */
    public Mapping() {
    }

    public Mapping(MappingType fieldType, String fieldLabel, String bumblebeeLabel, String defaultValue) {
        this.fieldType = fieldType;
        this.fieldLabel = fieldLabel;
        this.bumblebeeLabel = bumblebeeLabel;
        this.defaultValue = defaultValue;
    }

    public MappingType getFieldType() {
        return fieldType;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public String getBumblebeeLabel() {
        return bumblebeeLabel;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        // Lists all four fields in a fixed order; any unset one prints as null.
        return "Mapping [fieldType=" + fieldType + ", fieldLabel=" + fieldLabel + ", bumblebeeLabel=" + bumblebeeLabel + ", defaultValue=" + defaultValue + "]";
    }
}
