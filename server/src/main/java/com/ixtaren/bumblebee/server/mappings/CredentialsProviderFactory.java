package com.ixtaren.bumblebee.server.mappings;

/**
 * Allows to create only one instance of {@link CredentialsProvider} in thread-safe manner
 *
 */
public interface CredentialsProviderFactory {

  /**
   * Implementations return one shared provider on every call.
   */
  CredentialsProvider create();
}
