/*
 * Query settings naming a test set path and a test plan path.
 */
package com.ixtaren.bumblebee.results;

import com.ixtaren.bumblebee.client.api.BaseParameters;

public interface GetTestResultsParameters extends BaseParameters {

    String getTestSetPath();

    String getTestPlanPath();

}
