/*
 * Singleton factory holding one XmlFileMappingEntriesProvider, built when the enum constant
 * initializes; every create call returns that same instance.
 */
package com.ixtaren.bumblebee.server.mappings;

public enum DefaultMappingEntriesProviderFactory implements MappingEntriesProviderFactory {
  /**
   * Returns singleton instance of {@link XmlFileMappingEntriesProvider}
   */
  THE_INSTANCE;

  private final XmlFileMappingEntriesProvider instance = new XmlFileMappingEntriesProvider();

  @Override
  public synchronized XmlFileMappingEntriesProvider create() {
    return instance;
  }

}
