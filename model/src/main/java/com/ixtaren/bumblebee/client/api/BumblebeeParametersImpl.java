/*
 * Plain mutable holder for the two BumblebeeParameters values: each setter stores its argument and
 * each getter returns it, with no validation.
 */
package com.ixtaren.bumblebee.client.api;

/**
 * 
 * Parameters implementation.
 *
 */
public class BumblebeeParametersImpl implements BumblebeeParameters {

    /**
     * The interface extends Serializable, so a fixed id keeps serialized instances readable across
     * builds of this class.
     */
    private static final long serialVersionUID = 5321881237855076912L;

    private String bumbleBeeUrl;

    /**
     * A Java boolean field starts false, so self-signed certificates stay untrusted until the
     * setter is called with true.
     */
    private boolean trustSelfSignedCerts;

    @Override
    public String getBumbleBeeUrl() {
        return bumbleBeeUrl;
    }

    @Override
    public void setBumbleBeeUrl(String bumbleBeeUrl) {
        this.bumbleBeeUrl = bumbleBeeUrl;
    }

    @Override
    public boolean isTrustSelfSignedCerts() {
        return trustSelfSignedCerts;
    }

    @Override
    public void setTrustSelfSignedCerts(boolean trustSelfSignedCerts) {
        this.trustSelfSignedCerts = trustSelfSignedCerts;
    }

}
