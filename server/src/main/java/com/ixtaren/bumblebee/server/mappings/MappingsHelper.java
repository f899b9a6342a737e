package com.ixtaren.bumblebee.server.mappings;

import com.ixtaren.bumblebee.server.model.Suite;
import com.ixtaren.bumblebee.server.model.TestCase;

/**
 * Validates the mappings of suites and test cases, throwing one exception that lists every problem
 * found.
 */
public interface MappingsHelper {

  /**
   * Checks mapping for the given testCase. If mapping is invalid, throws {@link BumblebeeException}.
   * Assumes that test case has the same mapping as a corresponding test set
   * 
   * @param testCase
   * @see #assertMappings(Suite)
   */
  void assertMappings(TestCase<?> testCase);

  /**
   * Checks mapping for the given testSuite. If mapping is invalid, throws {@link BumblebeeException}.
   * 
   * @param testSuite
   */
  void assertMappings(Suite<?> testSuite);

}
