package com.ixtaren.bumblebee.client.api;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and the fields they hold must be serializable.
 */
public interface BumblebeeParameters extends Serializable {

    public String getBumbleBeeUrl();

    public void setBumbleBeeUrl(String url);
}
