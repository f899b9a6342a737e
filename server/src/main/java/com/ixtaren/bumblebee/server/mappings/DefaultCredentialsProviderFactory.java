package com.ixtaren.bumblebee.server.mappings;

public enum DefaultCredentialsProviderFactory implements CredentialsProviderFactory {
  /**
   * Returns the same instance of {@link XmlFileCredentialsProvider} which is created from
   * {@link DefaultMappingEntriesProviderFactory#THE_INSTANCE}
   */
  THE_INSTANCE;

  /**
   * Shares the single mapping-entries provider, so credentials and mappings come from the same
   * loaded model.
   */
  private final XmlFileCredentialsProvider instance =
      new XmlFileCredentialsProvider(DefaultMappingEntriesProviderFactory.THE_INSTANCE.create());

  @Override
  public synchronized XmlFileCredentialsProvider create() {
    return instance;
  }

}
