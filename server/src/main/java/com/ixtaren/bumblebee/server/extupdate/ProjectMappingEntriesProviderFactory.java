/*
 * Decorates another mapping-entries factory. When the client's project model carries at least one
 * mapping, create returns a provider built from those mappings alone; otherwise it defers to the
 * wrapped factory. Client and server mappings are never merged.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Mapping;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProviderFactory;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectMappingEntriesProviderFactory implements MappingEntriesProviderFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectMappingEntriesProviderFactory.class);

    private final MappingEntriesProviderFactory wrapped;
    private final Project project;
    private final AlmFieldsProvider fieldsProvider;

    public ProjectMappingEntriesProviderFactory(MappingEntriesProviderFactory wrapped, Project project, AlmFieldsProvider fieldsProvider) {
        this.wrapped = Objects.requireNonNull(wrapped, "wrapped factory is null");
        this.project = Objects.requireNonNull(project, "project is null");
        this.fieldsProvider = Objects.requireNonNull(fieldsProvider, "fields provider is null");
    }

    @Override
    public MappingEntriesProvider create() {
        List<Mapping> projectEntries = project.getMappings();
        // Null and empty lists both fall through, so a project with zero mappings uses the server
        // configuration.
        if (projectEntries != null && !projectEntries.isEmpty()) {
            LOGGER.info("Client provided mapping configuration for project. Ignoring sever mapping configuration");
            // A new provider on each call, so the index it builds on demand is not shared between
            // create calls.
            return new ProjectMappingEntriesProvider(project, fieldsProvider);
        }
        return wrapped.create();
    }
}
