// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.alm.rest.dto.EntityType;

import java.util.List;

public interface CustomizationRepository {
    List<CustomizationField> getFields(EntityType type);

    boolean isVersionControlEnabled();
}
