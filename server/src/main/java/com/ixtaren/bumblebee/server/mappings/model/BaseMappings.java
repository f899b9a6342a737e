/*
 * Holds the mapping entries bound by JAXB from repeated mapping elements; the list starts empty,
 * and the setter stores the given list reference as it is.
 */
package com.ixtaren.bumblebee.server.mappings.model;

import com.ixtaren.bumblebee.server.mappings.MappingEntry;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class BaseMappings {
    private List<MappingEntry> mappings = new ArrayList<>();

    public BaseMappings() {
        super();
    }

    @XmlElement(name = "mapping")
    public void setMappings(List<MappingEntry> mappings) {
        this.mappings = mappings;
    }

    public List<MappingEntry> getMappings() {
        return mappings;
    }
}
