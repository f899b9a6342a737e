package com.ixtaren.bumblebee.annotations.junit;

import com.ixtaren.bumblebee.annotations.JUnitTestCase;
import com.ixtaren.bumblebee.model.TestSuite;

import java.util.List;

/**
 * Turns collected JUnit cases into suites; cases may be dropped, so the result can be empty.
 */
public interface TestSuitesFactory {
  
  /**
   * Creates 0, 1 or many test suites from given information about given junit testcases
   * 
   * @param testCases list of test cases
   * @return test suites, each containing 1 or many test cases
   */
  List<TestSuite> create(List<JUnitTestCase> testCases);

}
