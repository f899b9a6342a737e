package com.ixtaren.bumblebee.annotations.junit;

import com.ixtaren.bumblebee.annotations.JUnitTestCase;
import com.ixtaren.bumblebee.annotations.util.TestContext;
import com.ixtaren.bumblebee.annotations.webdriver.TestTool;

import org.junit.runner.Description;

/**
 * Implementations of this interface are responsible for translating test execution event into effects. 
 * 
 */
public interface TestHandler {

    /**
     * Called when <tt>org.junit.runner.notification.RunListener#testFailure(Failure failure)</tt> is called.
     * @param testCase test case that represents the test that failed
     * @param error error that caused test to fail 
     * @throws Exception
     */
    void testFailure(JUnitTestCase testCase, Throwable error) throws Exception;

    /**
     * Called when <tt>org.junit.runner.notification.RunNotifier#fireTestFinished(Description description)</tt> 
     * is called.
     * @param testCase test case that represents the test that finished  
     * @param description JUnit test description 
     * @param testData test context with test data from test run 
     * @param testTool test tool used in test execution or <tt>null</tt> 
     * @throws Exception
     */
    void testFinished(JUnitTestCase testCase, Description description, TestContext testData, TestTool testTool) throws Exception;

    /**
     * Instantiates a test case with basic parameters extracted from the passed <tt>description</tt>. 
     * 
     * @param description JUnit test description
     * @return test case that represents a single JUnit test
     */
    JUnitTestCase createTestCase(Description description);

}
