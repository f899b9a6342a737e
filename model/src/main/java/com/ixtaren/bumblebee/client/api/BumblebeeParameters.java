package com.ixtaren.bumblebee.client.api;

import java.io.Serializable;

/**
 * 
 *  The parameters common to test update or getting request.
 * 
 * 
 *
 */
public interface BumblebeeParameters extends Serializable {

    /**
     * 
     * @return Bumblebee URL
     */
    String getBumbleBeeUrl();

    /**
     * Implementations must stay serializable, since this interface extends Serializable.
     */
    void setBumbleBeeUrl(String bumbleBeeUrl);

    /**
     * Flag to enable connections to servers with self-signed certificate
     * 
     * @return True if self-signed certificates should be trusted. Disabled by default.
     */
    boolean isTrustSelfSignedCerts();

    /**
     * Passing true allows connections to servers with self-signed certificates.
     */
    void setTrustSelfSignedCerts(boolean trustSelfSignedCerts);

}
