/*
 * Creates the MappingEntriesProvider that supplies configured mapping entries.
 */
package com.ixtaren.bumblebee.server.mappings;

public interface MappingEntriesProviderFactory {

  MappingEntriesProvider create();
}
