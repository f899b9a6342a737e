// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest;

import com.ixtaren.alm.rest.repository.CustomizationRepository;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.TestPlanRepository;

/** A session with one ALM project. Repositories work only between authenticate() and close(). */
public interface AlmClient extends AutoCloseable {
    void authenticate();

    TestPlanRepository getTestPlanRepository();

    TestLabRepository getTestLabRepository();

    DefectRepository getDefectRepository();

    CustomizationRepository getCustomizationRepository();

    @Override
    void close();
}
