/*
 * Contract for turning a completed TestNG suite into Bumblebee test suites.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.model.TestSuite;

import java.util.List;

import org.testng.ISuite;

public interface SuiteProcessor {

    public List<TestSuite> processSuite(ISuite suite) throws Exception;

}
