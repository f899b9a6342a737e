// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.repository.impl;

import com.ixtaren.alm.rest.dto.CustomizationField;
import com.ixtaren.alm.rest.dto.EntityType;
import com.ixtaren.alm.rest.repository.CustomizationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class CustomizationRepositoryImpl extends AbstractRepository implements CustomizationRepository {
    public CustomizationRepositoryImpl(AlmStore store, Supplier<String> session) {
        super(store, session);
    }

    @Override
    public List<CustomizationField> getFields(EntityType type) {
        user();
        return new ArrayList<>(store.getFields(type));
    }

    @Override
    public boolean isVersionControlEnabled() {
        user();
        return store.isVersionControlEnabled();
    }
}
