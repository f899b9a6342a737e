package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;

/**
 * Creates instance of {@link ProjectModelCreator}.
 */
public interface ProjectModelCreatorFactory {
    /**
     *
     * @param project           project configuration
     * @param almFieldsProvider ALM fields provider
     * @param mappingProvider   ALM entries configuration provider
     * @param attachProvider    attachment data provider
     * @return project model converter
     */
    ProjectModelCreator create(Project project,
                               AlmFieldsProvider almFieldsProvider,
                               MappingEntriesProvider mappingProvider,
                               AttachmentsProvider attachProvider);
}
