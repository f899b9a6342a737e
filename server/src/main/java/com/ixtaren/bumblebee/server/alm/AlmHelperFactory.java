/*
 * Creates the test plan and test lab helpers bound to one AlmClient.
 */
package com.ixtaren.bumblebee.server.alm;

import com.ixtaren.alm.rest.AlmClient;

public interface AlmHelperFactory {

    TestPlanHelper createPlanHelper(AlmClient almClient);

    TestLabHelper createLabHelper(AlmClient almClient);
}
