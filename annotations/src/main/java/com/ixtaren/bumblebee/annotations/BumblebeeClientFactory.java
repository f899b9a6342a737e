/*
 * Builds a BumblebeeClient from configuration; the listener calls it once in its constructor.
 */
package com.ixtaren.bumblebee.annotations;

import com.ixtaren.bumblebee.annotations.config.BumblebeeConfiguration;

public interface BumblebeeClientFactory {

    BumblebeeClient create(BumblebeeConfiguration bumblebeeConfiguration);

}
