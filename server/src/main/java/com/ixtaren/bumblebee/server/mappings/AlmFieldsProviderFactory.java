package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.AlmClient;

/**
 * Allows to create multiple instances of {@link AlmFieldsProvider}
 * Implementations should be thread-safe
 *
 */
public interface AlmFieldsProviderFactory {

  /**
   * Returns a provider that reads ALM fields through the given client.
   */
  AlmFieldsProvider create(AlmClient almClient);
}
