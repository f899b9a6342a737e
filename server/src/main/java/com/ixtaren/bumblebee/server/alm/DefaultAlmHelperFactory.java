/*
 * Singleton factory that keeps no state and wraps the given AlmClient in a new default plan or lab
 * helper on each call.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;

public enum DefaultAlmHelperFactory implements AlmHelperFactory {
    THE_INSTANCE;

    @Override
    public TestPlanHelper createPlanHelper(AlmClient almClient) {
        return new DefaultTestPlanHelper(almClient);
    }

    @Override
    public TestLabHelper createLabHelper(AlmClient almClient) {
        return new DefaultTestLabHelper(almClient);
    }
}
