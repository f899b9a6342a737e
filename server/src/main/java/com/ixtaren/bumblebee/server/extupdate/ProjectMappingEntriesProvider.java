/*
 * Serves mapping entries taken from the client-supplied project model, but only to callers asking
 * about that same ALM url, domain and project. Both getMappings overloads pass through a
 * case-insensitive project match and then into getEntries. getEntries filters a per-type index
 * that is built on demand by converting the model's mappings with the fields provider. The index
 * is built at most once and kept for the life of the instance.
 */
package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.mappings.AlmFieldsProvider;
import com.ixtaren.bumblebee.server.mappings.AlmMappingType;
import com.ixtaren.bumblebee.server.mappings.MappingEntriesProvider;
import com.ixtaren.bumblebee.server.mappings.MappingEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Returns mappings defined in Project model. If any mapping object defined in project model then
 * {@code ProjectMappingEntriesProvider} will contain all project mappings regardless. It does not merge mappings
 * defined on client side with one defined in UI.
 */
public class ProjectMappingEntriesProvider implements MappingEntriesProvider {
    private final Project projectModel;
    private final AlmFieldsProvider fieldsProvider;
    private final MappingToEntryConverter converter;
    /**
     * Null until getAllMappings first fills it, then reused as is, so later changes to the model's
     * mappings are not picked up.
     */
    private Map<AlmMappingType, List<MappingEntry>> mappingEntries;

    public ProjectMappingEntriesProvider(Project projectModel, AlmFieldsProvider fieldsProvider) {
        // Uses the default converter; the package-private constructor lets another converter be
        // supplied.
        this(projectModel, fieldsProvider, DefaultMappingToEntryConverter.THE_INSTANCE);
    }

    /**
     * @param projectModel   project data
     * @param fieldsProvider ALM fields provider
     * @param converter      mapping to entry converter
     */
    ProjectMappingEntriesProvider(Project projectModel, AlmFieldsProvider fieldsProvider, MappingToEntryConverter converter) {
        this.projectModel = Objects.requireNonNull(projectModel, "project is null");
        this.fieldsProvider = Objects.requireNonNull(fieldsProvider, "fields provider is null");
        this.converter = Objects.requireNonNull(converter, "converter is null");
    }

    @Override
    public List<MappingEntry> getMappings(com.ixtaren.bumblebee.server.model.Project<?> project,
                                          AlmMappingType... types) {
        // Delegates using the server model's ALM url, domain and project name.
        return getMappings(project.getAlmUrl(), project.getDomainName(), project.getProjectName(), types);
    }

    @Override
    public List<MappingEntry> getMappings(String url, String domain, String project, AlmMappingType... types) {
        // A mismatch returns an empty list rather than failing, so a request for another project
        // gets no client mappings.
        return matchProject(url, domain, project) ? getEntries(types) : Collections.emptyList();
    }

    private boolean matchProject(String url, String domain, String project) {
        // Null or empty coordinates never match, even if the model's own value is also empty: url
        // "" against model url "" gives false here, where equalsIgnoreCase alone would give true.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(domain) || StringUtils.isEmpty(project)) {
            return false;
        }
        // Case-insensitive, so domain "Default" matches a model domain "DEFAULT".
        return StringUtils.equalsIgnoreCase(projectModel.getUrl(), url)
                && StringUtils.equalsIgnoreCase(projectModel.getDomain(), domain)
                && StringUtils.equalsIgnoreCase(projectModel.getProject(), project);
    }

    MappingToEntryConverter getConverter() {
        return converter;
    }

    private List<MappingEntry> getEntries(AlmMappingType... types) {
        // Returning early also skips building the index when nothing is requested.
        if (types == null || types.length == 0) {
            return Collections.emptyList();
        }
        List<MappingEntry> entries = new ArrayList<>();
        Map<AlmMappingType, List<MappingEntry>> allMappings = getAllMappings();
        // Result order follows the types argument; a type listed twice contributes its entries
        // twice, and a type with no entries adds nothing.
        for (AlmMappingType type : types) {
            List<MappingEntry> typeEntries = allMappings.get(type);
            if (typeEntries != null) {
                entries.addAll(typeEntries);
            }
        }
        return entries;
    }

    private Map<AlmMappingType, List<MappingEntry>> getAllMappings() {
        if (mappingEntries == null) {
            List<MappingEntry> allEntries = converter.convert(projectModel.getMappings(), fieldsProvider);
            // Keyed by each entry's own type; within a type, entries keep the order the converter
            // returned them in.
            mappingEntries = new EnumMap<>(AlmMappingType.class);
            for (MappingEntry mappingEntry : allEntries) {
                AlmMappingType type = mappingEntry.getType();
                List<MappingEntry> entries = mappingEntries.get(type);
                if (entries == null) {
                    entries = new ArrayList<>();
                    mappingEntries.put(type, entries);
                }
                entries.add(mappingEntry);
            }
        }
        return mappingEntries;
    }
}
