/*
 * Base TeamCity PropertiesProcessor. process first adds a "Must be specified" InvalidProperty for
 * each mandatory name whose value is null or empty. It then passes the same list to
 * processOtherProperties, so the subclass can append its own findings.
 */
package com.ixtaren.bumblebee.teamcity.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jetbrains.buildServer.serverSide.InvalidProperty;
import jetbrains.buildServer.serverSide.PropertiesProcessor;

import org.apache.commons.lang.StringUtils;

/**
 * Rejects empty mandatory properties, then lets the subclass check the others.
 */
public abstract class AbstractPropertiesProcessor implements PropertiesProcessor {

    @Override
    public Collection<InvalidProperty> process(Map<String, String> properties) {
        List<InvalidProperty> invalidProperties = new ArrayList<>();
        for (String name : getMandatoryPropertyNames()) {
            if (StringUtils.isEmpty(properties.get(name))) {
                invalidProperties.add(new InvalidProperty(name, "Must be specified"));
            }
        }
        // This runs even when mandatory values are missing, so a subclass has to cope with null
        // values for those keys.
        processOtherProperties(properties, invalidProperties);
        // An empty list means TeamCity accepts the properties.
        return invalidProperties;
    }

    protected abstract Set<String> getMandatoryPropertyNames();

    protected abstract void processOtherProperties(Map<String, String> properties, List<InvalidProperty> invalidProperties);
}
