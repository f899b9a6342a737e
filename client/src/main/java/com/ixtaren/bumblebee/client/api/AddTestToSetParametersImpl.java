/*
 * Mutable bean holding the two paths for adding a test to a set, on top of the connection fields
 * from the base class. Each accessor reads or writes its field directly with no checks.
 */
package com.ixtaren.bumblebee.client.api;

public class AddTestToSetParametersImpl extends BaseParametersImpl implements AddTestToSetParameters {
    private static final long serialVersionUID = -5699010315611379870L;

    private String testPlanPath;
    private String testSetPath;

    @Override
    public String getTestPlanPath() {
        return testPlanPath;
    }

    @Override
    public void setTestPlanPath(final String testPlanPath) {
        this.testPlanPath = testPlanPath;
    }

    @Override
    public String getTestSetPath() {
        return testSetPath;
    }

    @Override
    public void setTestSetPath(final String testSetPath) {
        this.testSetPath = testSetPath;
    }

}
