/*
 * Creates a fresh BumblebeeApiImpl on every call and passes the URL, timeout and trust flag
 * through unchanged, so each caller owns its client and must close it.
 */
package com.ixtaren.bumblebee.client.api;

public class DefaultBumblebeeApiProvider implements BumblebeeApiProvider {
    
    private static final long serialVersionUID = -2819058030752043907L;

    @Override
    public BumblebeeApi provide(String bumblebeeUrl, int timeoutSeconds, boolean trustSelfSignedCerts) {
        return new BumblebeeApiImpl(bumblebeeUrl, timeoutSeconds, trustSelfSignedCerts);
    }
}
