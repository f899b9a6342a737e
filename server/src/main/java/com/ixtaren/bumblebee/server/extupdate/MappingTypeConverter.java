/*
 * Translates model-level mapping types to their server-side ALM counterparts through a fixed
 * immutable lookup table, reached through the single enum constant THE_INSTANCE.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.MappingType;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum MappingTypeConverter {
    THE_INSTANCE;
    
    /**
     * Six one-to-one pairs; adding a model mapping type without a line here makes convert throw
     * for it.
     */
    private static final Map<MappingType, AlmMappingType> TYPE_MAP = ImmutableMap.<MappingType, AlmMappingType>builder()
            .put(MappingType.DESIGN_STEP, AlmMappingType.DESIGN_STEP)
            .put(MappingType.RUN, AlmMappingType.RUN)
            .put(MappingType.STEP, AlmMappingType.STEP)
            .put(MappingType.TEST, AlmMappingType.TEST)
            .put(MappingType.TEST_INSTANCE, AlmMappingType.TEST_INSTANCE)
            .put(MappingType.TEST_SET, AlmMappingType.TEST_SET)
            .build();
    
    
    public AlmMappingType convert(MappingType mappingType) {
        AlmMappingType returnType = TYPE_MAP.get(mappingType);
        // A type absent from the table ends here, so callers get an exception and never a null
        // result.
        if (returnType == null) {
            throw new IllegalArgumentException("Could not find AlmMappingType instance for " + mappingType);
        }
        return returnType;
    }
}
