/*
 * Contract for the full setup: server and ALM connection values, feature switches, an optional
 * remote test tool block, free-form properties and field mappings. Implementations read XML,
 * return fixed defaults, or layer system properties over another instance.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.model.Mapping;

import java.util.List;
import java.util.Map;

public interface BumblebeeConfiguration {

    String getBumblebeeUrl();

    String getAlmUrl();
    String getAlmUser();
    String getAlmEncryptedPassword();
    String getAlmDomain();
    String getAlmProject();
    
    boolean isAsyncUpdate();
    boolean isTakeScreenshotOnFail();
    boolean isEnabled();
    boolean isUpdateTestPlan();

    RemoteTestToolConfiguration getRemoteTestToolConfiguration();

    Map<String, String> getProperties();

    List<Mapping> getMappings();
}
