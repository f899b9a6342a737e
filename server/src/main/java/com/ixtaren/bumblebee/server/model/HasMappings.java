package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.List;

/**
 * Entity with ALM mappings
 */
public interface HasMappings {
    /**
     * Returns list of mappings
     * @return list of mappings
     */
    List<AlmMapping> getMappings();

    /**
     * Sets list of mappings
     * @param mappings list of mappings
     */
    void setMappings(List<AlmMapping> mappings);
}
