package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.model.Project;

import java.util.List;

/**
 * Supplies mapping entries configured per server, domain and project. Passing several types
 * returns entries of all of them in one list.
 */
public interface MappingEntriesProvider {
  /**
   * Returns {@link List} of {@link MappingEntry} objects with given {@link AlmMappingType} for a given
   * serverUrl, domain and project
   * Should return unmodifiable list
   * 
   * @param serverUrl
   * @param domain
   * @param projectName
   * @param mappingTypes
   * @return unmodifiable list of {@link MappingEntry} objects
   */
  List<MappingEntry> getMappings(String serverUrl, String domain, String projectName, AlmMappingType... mappingTypes);

  /**
   * {@link #getMappings(String, String, String, AlmMappingType...)}
   * 
   * @param project
   * @param mappingTypes
   * @return
   */
  List<MappingEntry> getMappings(Project<?> project, AlmMappingType... mappingTypes);
}
