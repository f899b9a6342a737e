// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest;

import com.ixtaren.alm.rest.exception.ClientException;
import com.ixtaren.alm.rest.http.ProxySettings;
import com.ixtaren.alm.rest.repository.CustomizationRepository;
import com.ixtaren.alm.rest.repository.DefectRepository;
import com.ixtaren.alm.rest.repository.TestLabRepository;
import com.ixtaren.alm.rest.repository.TestPlanRepository;
import com.ixtaren.alm.rest.repository.impl.AlmStore;
import com.ixtaren.alm.rest.repository.impl.CustomizationRepositoryImpl;
import com.ixtaren.alm.rest.repository.impl.DefectRepositoryImpl;
import com.ixtaren.alm.rest.repository.impl.TestLabRepositoryImpl;
import com.ixtaren.alm.rest.repository.impl.TestPlanRepositoryImpl;

import java.util.function.Supplier;

/**
 * Client of the in-memory ALM project for url/domain/project; every client of the same project
 * shares its data. Sign-in is a plain stand-in: it needs a user and either a password or a client
 * ID with its secret (API key), and checks neither.
 */
public class AlmClientImpl implements AlmClient {
    private final String user;
    private final String password;
    private final boolean apiKey;
    private volatile boolean signedIn;
    private final TestPlanRepository testPlan;
    private final TestLabRepository testLab;
    private final DefectRepository defects;
    private final CustomizationRepository customization;

    public AlmClientImpl(String baseUrl, String domain, String project, String user, String password,
                         String clientId, String secret, int timeoutSeconds, ProxySettings proxySettings) {
        this.user = user;
        this.password = password;
        this.apiKey = isSet(clientId) && isSet(secret);
        AlmStore store = AlmStore.of(baseUrl, domain, project);
        Supplier<String> session = this::sessionUser;
        testPlan = new TestPlanRepositoryImpl(store, session);
        testLab = new TestLabRepositoryImpl(store, session);
        defects = new DefectRepositoryImpl(store, session);
        customization = new CustomizationRepositoryImpl(store, session);
    }

    @Override
    public void authenticate() {
        if (!isSet(user) || (!apiKey && password == null)) {
            throw new ClientException("Authentication failed for user: " + user, null);
        }
        signedIn = true;
    }

    @Override
    public void close() {
        signedIn = false;
    }

    @Override
    public TestPlanRepository getTestPlanRepository() {
        return testPlan;
    }

    @Override
    public TestLabRepository getTestLabRepository() {
        return testLab;
    }

    @Override
    public DefectRepository getDefectRepository() {
        return defects;
    }

    @Override
    public CustomizationRepository getCustomizationRepository() {
        return customization;
    }

    private String sessionUser() {
        if (!signedIn) {
            throw new ClientException("Not authenticated", null);
        }
        return user;
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }
}
