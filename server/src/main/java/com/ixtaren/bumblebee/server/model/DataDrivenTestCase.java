package com.ixtaren.bumblebee.server.model;

import java.util.List;

/**
 * Interface for test cases with data
 *
 * @param <T> test steps type
 * @param <P> test run type
 */
public interface DataDrivenTestCase<T extends TestStep, P extends TestCase<T>> extends TestCase<T> {
    /**
     * Adds the test case run information
     * @param run the test case run information
     */
    void addRun(P run);

    /**
     * Adds the test case run information
     * @param runs the test case run information
     */
    void addRuns(List<P> runs);

    /**
     * Returns information about the test runs with the report data
     * @return information about the test runs with the report data
     */
    List<P> getRuns();
}
