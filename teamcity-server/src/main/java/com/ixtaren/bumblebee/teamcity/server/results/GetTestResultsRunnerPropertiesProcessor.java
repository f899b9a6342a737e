/*
 * Checks the result collection runner's settings. Domain, project and test set path are given to
 * the base class as mandatory keys, and the test set path must also start with Root\.
 */
package com.ixtaren.bumblebee.teamcity.server.results;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.ixtaren.bumblebee.teamcity.server.AbstractPropertiesProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jetbrains.buildServer.serverSide.InvalidProperty;

import org.apache.commons.lang.StringUtils;

/**
 * Properties processor for 'HP ALM test result increment collection' build configuration runner
 *
 */
public class GetTestResultsRunnerPropertiesProcessor extends AbstractPropertiesProcessor {

    private static final Set<String> MANDATORY_PROPERTIES = 
        Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                BumblebeeConstants.GET_TEST_RESULTS_DOMAIN, 
                BumblebeeConstants.GET_TEST_RESULTS_PROJECT, 
                BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH))
    );
    
    @Override
    protected void processOtherProperties(Map<String, String> properties, List<InvalidProperty> invalidProperties) {
        String testSetPath = properties.get(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH);
        // Empty or absent values fail here too. "Root\Sets" passes, while "Root" and "root\Sets"
        // fail, because startsWith is case-sensitive and needs the backslash.
        if(StringUtils.isEmpty(testSetPath) || !testSetPath.startsWith("Root\\")) {
            invalidProperties.add(new InvalidProperty(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH, "Must start with Root\\"));
        }
    }

    @Override
    protected Set<String> getMandatoryPropertyNames() {
        return MANDATORY_PROPERTIES;
    }

}
