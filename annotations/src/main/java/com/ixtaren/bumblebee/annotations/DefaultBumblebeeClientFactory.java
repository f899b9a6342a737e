/*
 * Singleton factory that creates a new DefaultBumblebeeClient on each call;
 * BumblebeeJUnitListener's no-argument constructor uses it.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;

public enum DefaultBumblebeeClientFactory implements BumblebeeClientFactory {

    THE_INSTANCE;

    @Override
    public BumblebeeClient create(BumblebeeConfiguration bumblebeeConfiguration) {
        return new DefaultBumblebeeClient(bumblebeeConfiguration);
    }
}
