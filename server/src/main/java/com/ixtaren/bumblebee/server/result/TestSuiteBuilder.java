/*
 * Builds one JUnit-style TestSuite. The constructor sets the name and package, addTestCase appends
 * cases, and build fills in the counters and total time from those cases.
 */
package com.ixtaren.bumblebee.server.result;

import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuite;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.RegExUtils;

public class TestSuiteBuilder {

    private final TestSuite suite = new TestSuite();

    public TestSuiteBuilder(String packageName, String name) {
        suite.setName(name);
        // The regex matches a single backslash, so an ALM path such as Root\Tests\Smoke becomes
        // the package Root.Tests.Smoke.
        suite.setPackage(RegExUtils.replaceAll(packageName, "\\\\", "."));
        suite.setTestCases(new ArrayList<>());
    }

    public TestCaseBuilder addTestCase(String name) {
        final TestCaseBuilder caseBuilder = new TestCaseBuilder(name);
        suite.getTestCases().add(caseBuilder.getTestCase());
        return caseBuilder;
    }

    public TestSuite build() {
        List<TestCase> cases = suite.getTestCases();
        int error = 0;
        int failure = 0;
        int skipped = 0;
        int total = 0;
        float time = 0;

        // Each case counts once, with error taking precedence over failure and failure over
        // skipped. A case with both a failure and the skipped flag counts only as a failure, and a
        // case with none of them counts only in the total.
        for (TestCase testCase : cases) {
            total++;
            time += testCase.getTime();
            if (testCase.getError() != null) {
                error++;
            } else if (testCase.getFailure() != null) {
                failure++;
            } else if (testCase.getSkipped() != null) {
                skipped++;
            }
        }

        suite.setErrors(error);
        suite.setFailures(failure);
        suite.setSkipped(skipped);
        suite.setTests(total);
        suite.setTime(time);

        return suite;
    }
}
