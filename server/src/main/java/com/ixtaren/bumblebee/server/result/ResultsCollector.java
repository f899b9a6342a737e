package com.ixtaren.bumblebee.server.result;

import com.ixtaren.alm.rest.AlmClient;
import com.ixtaren.bumblebee.results.TestSetResult;

import java.util.List;

/**
 * Interface for retrieving a set of test results from HP ALM, using provided AlmClient.
 * Typically implemented by classes which extract results from test sets or test plans.
 *
 * @param <T> type of the path results are collected from
 */
public interface ResultsCollector<T> {

    /**
     * Returns one result per test set found for the path. Callers pass an authenticated client and
     * close it themselves.
     */
    List<TestSetResult> collect(T path, AlmClient client) throws Exception;
}
