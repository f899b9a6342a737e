/*
 * Singleton factory whose create builds a fresh DefaultAlmFieldsProvider per call, so each
 * AlmClient gets its own field cache.
 */
package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.alm.rest.AlmClient;

public enum DefaultAlmFieldsProviderFactory implements AlmFieldsProviderFactory {
  /**
   * Returns new instance of {@link DefaultAlmFieldsProvider}
   */
  THE_INSTANCE;

  @Override
  public AlmFieldsProvider create(AlmClient almClient) {
    return new DefaultAlmFieldsProvider(almClient);
  }
}
