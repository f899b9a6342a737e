package com.ixtaren.bumblebee.server.alm.defect;

/**
 * This class contains defect creation policy values, which defines how defect should be created for failed tests
 * 
 *
 */
public enum CreatePolicy {
  /**
   * Bumblebee will create a new defect for each failed test.
   * However, if there is already an open defect for the test, Bumblebee will update the existing defect instead of
   * creating a new one. 
   */
  CREATE,
  
  /**
   * If there is already a closed defect for the failed test, Bumblebee will reopen this one.
   * Otherwise a new defect will be created.
   */
  REOPEN;
  
  /**
   * Case-insensitive match on the constant name, so "reopen" gives REOPEN. Null or unknown names
   * throw IllegalArgumentException instead of returning null.
   */
  public static final CreatePolicy fromString(String policyString) {
    for(CreatePolicy policy : values()) {
      if (policy.name().equalsIgnoreCase(policyString)) {
        return policy;
      }
    }
    throw new IllegalArgumentException("There is no defect creation policy with name: " + policyString);
  }
}
