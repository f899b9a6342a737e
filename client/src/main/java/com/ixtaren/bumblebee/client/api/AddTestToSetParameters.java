/*
 * Base parameters plus a test plan path and a test set path.
 */
package com.ixtaren.bumblebee.client.api;

public interface AddTestToSetParameters extends BaseParameters {
    String getTestPlanPath();

    void setTestPlanPath(String testPlanPath);

    String getTestSetPath();

    void setTestSetPath(String testSetPath);
}
