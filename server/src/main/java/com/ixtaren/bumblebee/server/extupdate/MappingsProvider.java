/*
 * Declares one lookup for ALM mappings, selected by request parameters and one or more mapping
 * types.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Parameter;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;

import java.util.List;

public interface MappingsProvider {
    List<AlmMapping> getMappings(List<Parameter> parameters, AlmMappingType... types);
}
