/*
 * Fluent wrapper around one TestCase. TestSuiteBuilder.addTestCase creates it and puts its
 * TestCase into the suite at once; callers then set time, failure, the skipped flag and system
 * output, and each setter replaces any earlier value.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.Failure;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.Skipped;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestCase;

public class TestCaseBuilder {

    private final TestCase testCase = new TestCase();

    /**
     * Package-private, so cases are created through TestSuiteBuilder, which registers the TestCase
     * in its suite.
     */
    TestCaseBuilder(String name) {
        testCase.setMethodName(name);
    }

    public TestCaseBuilder failure(String failureMessage) {
        final Failure failure = new Failure();
        failure.setText(failureMessage);
        testCase.setFailure(failure);
        return this;
    }

    public TestCaseBuilder skipped() {
        testCase.setSkipped(new Skipped());
        return this;
    }

    public TestCaseBuilder time(float time) {
        testCase.setTime(time);
        return this;
    }

    public TestCaseBuilder systemOut(String systemOut) {
        testCase.setSystemOut(systemOut);
        return this;
    }

    TestCase getTestCase() {
        return this.testCase;
    }
}
