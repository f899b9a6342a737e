package com.ixtaren.bumblebee.server.result;

import com.ixtaren.bumblebee.results.TestSetResult;
import com.ixtaren.bumblebee.server.dto.GetTestResultsParameters;
import com.ixtaren.bumblebee.server.updateqcbulk.junit.model.TestSuite;

import java.util.List;

/**
 * getResults returns one JUnit-style suite per test instance of a test set, while getResultsEx
 * groups results by test set.
 */
public interface TestResultsService {

    /**
     * Returns a list of test results for the requested test set.
     *
     * @throws Exception Any kind of exception, if results can't be fetched
     */
    List<TestSuite> getResults(GetTestResultsParameters parameters) throws Exception;

    /**
     * Returns test set results for the requested test plan path or, if none is given, test set path.
     */
    List<TestSetResult> getResultsEx(GetTestResultsParameters parameters) throws Exception;
}
