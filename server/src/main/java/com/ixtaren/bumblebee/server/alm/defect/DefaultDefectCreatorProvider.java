/*
 * Hands out one shared creator per CreatePolicy from a fixed immutable map built when the class
 * loads, so every caller gets the same creator instances.
 */
package com.ixtaren.bumblebee.server.alm.defect;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

public enum DefaultDefectCreatorProvider implements DefectCreatorProvider {

  THE_INSTANCE;

  private static final Map<CreatePolicy, DefectCreator> DEFECT_CREATORS = ImmutableMap.<CreatePolicy, DefectCreator>builder()
      .put(CreatePolicy.CREATE, new CreateIfNotOpenDefectCreator())
      .put(CreatePolicy.REOPEN, new ReopenDefectCreator())
      .build();
  
  @Override
  public DefectCreator get(CreatePolicy createPolicy) {
    DefectCreator creator = DEFECT_CREATORS.get(createPolicy);
    // A policy with no entry throws IllegalArgumentException instead of returning null.
    if (creator == null) {
      throw new IllegalArgumentException("Cannot find defect creator for policy: " + createPolicy);
    }
    
    return creator;
  }

}
