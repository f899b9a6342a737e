/*
 * Creates a BumblebeeApi client for a server URL, timeout and certificate-trust flag;
 * implementations must be Serializable, like the interface.
 */
package com.ixtaren.bumblebee.client.api;

import java.io.Serializable;

public interface BumblebeeApiProvider extends Serializable {
    
    public BumblebeeApi provide(String bumblebeeUrl, int timeoutSeconds, boolean trustSelfSignedCerts);

    /**
     * Self-signed certificates are not trusted.
     */
    default BumblebeeApi provide(String bumblebeeUrl, int timeoutSeconds) {
        return provide(bumblebeeUrl, timeoutSeconds, false);
    }
}
