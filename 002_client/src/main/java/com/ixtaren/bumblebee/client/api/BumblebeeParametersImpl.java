package com.ixtaren.bumblebee.client.api;

public class BumblebeeParametersImpl implements BumblebeeParameters {

    /**
     * Fixed so serialized instances still deserialize after compatible changes to this class.
     */
    private static final long serialVersionUID = 5321881237855076912L;

    private String bumbleBeeUrl;

    @Override
    public String getBumbleBeeUrl() {
        return bumbleBeeUrl;
    }

    @Override
    public void setBumbleBeeUrl(String bumbleBeeUrl) {
        this.bumbleBeeUrl = bumbleBeeUrl;
    }
}
