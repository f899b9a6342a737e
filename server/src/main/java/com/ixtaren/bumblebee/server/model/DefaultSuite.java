/*
 * Models one ALM test set. The Test Plan path, Test Lab path and set name are fixed at
 * construction. Test cases and mappings sit in mutable lists that start empty and are returned
 * live, and the external ID can be set at any time.
 */
package com.ixtaren.bumblebee.server.model;

import com.ixtaren.alm.rest.dto.TestLabPath;
import com.ixtaren.alm.rest.dto.TestPlanPath;
import com.ixtaren.bumblebee.server.mappings.AlmMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Default implementation of the suite
 */
public class DefaultSuite implements Suite<DefaultTestCase> {
    /**
     * May be null; getTestPlan wraps it in an Optional, while getTestLab returns its value
     * unwrapped.
     */
    private final TestPlanPath testPlan;
    private final TestLabPath testLab;
    private final String testSet;
    /**
     * Both lists start empty rather than null, so callers can iterate or add without a null check.
     */
    private List<DefaultTestCase> testCases = new ArrayList<>();
    private List<AlmMapping> mappings = new ArrayList<>();
    private String externalId;

    /**
     * Constructor
     *
     * @param testPlan Test Plan path in ALM
     * @param testLab Test Lab path in ALM
     * @param testSet name of the Test Set
     */
    public DefaultSuite(TestPlanPath testPlan, TestLabPath testLab, String testSet) {
        this.testPlan = testPlan;
        this.testLab = testLab;
        this.testSet = testSet;
    }

    public Optional<TestPlanPath> getTestPlan() {
        return Optional.ofNullable(testPlan);
    }

    public TestLabPath getTestLab() {
        return testLab;
    }

    public String getTestSet() {
        return testSet;
    }

    public String getExternalId() {
        return externalId;
    }

    /**
     * Sets the ExternalId of the suite
     *
     * @param externalId External ID
     */
    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    @Override
    public List<AlmMapping> getMappings() {
        return mappings;
    }

    @Override
    public void setMappings(List<AlmMapping> mappings) {
        // The null check keeps getMappings from ever returning null; the caller's list is stored
        // as is, not copied.
        if (mappings == null) {
            throw new NullPointerException("Mappings list is null");
        }
        this.mappings = mappings;

    }

    public List<DefaultTestCase> getTestCases() {
        return testCases;
    }

    public void setTestCases(List<DefaultTestCase> testCases) {
        // As with mappings, null is refused, and the given list is later used by addTestCase.
        if (testCases == null) {
            throw new NullPointerException("Test cases list is null");
        }
        this.testCases = testCases;
    }

    public void addTestCase(DefaultTestCase testCase) {
        // Only non-null test cases can enter through this method.
        if (testCase == null) {
            throw new NullPointerException("Test case is null");
        }
        this.testCases.add(testCase);
    }
}
