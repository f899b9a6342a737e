/*
 * Checks the settings of the PC runner form and reports each bad value as an InvalidProperty with
 * a short message. The base class receives the mandatory keys through getMandatoryPropertyNames,
 * and processOtherProperties adds the format checks. Five keys must parse as non-negative ints,
 * the retry interval multiplier must parse as a non-negative double, and the test plan and test
 * lab paths must start with Subject\ and Root\. Every check appends to the same list, so one call
 * can report several problems.
 */
package com.ixtaren.bumblebee.teamcity.server.pc;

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
 * PC properties processor.
 *
 */
public class PcRunnerPropertiesProcessor extends AbstractPropertiesProcessor {

    /** The Constant INVALID_INTEGER_ERR_MESSAGE. */
    private static final String INVALID_INTEGER_ERR_MESSAGE = "Must be a valid non-negative integer";
    
    /** The Constant INVALID_FLOAT_ERR_MESSAGE. */
    private static final String INVALID_FLOAT_ERR_MESSAGE = "Must be a valid non-negative floating-point number";
    
    /** The Constant LESS_ZERO_ERR_MESSAGE. */
    private static final String LESS_ZERO_ERR_MESSAGE = "Must be greater than zero";
    
    /**
     * Each key goes through parseInt: a missing or empty value, or a decimal such as "2.5", gets
     * the invalid-integer message, "-5" gets the less-than-zero message, and "0" passes.
     */
    private static final List<String> NON_NEGATIVE_INTEGER_PROPERTIES = Collections.unmodifiableList(Arrays.asList(
        BumblebeeConstants.PC_TIMEOUT,
        BumblebeeConstants.PC_TIMESLOT_DURATION,
        BumblebeeConstants.PC_POLLING_INTERVAL,
        BumblebeeConstants.PC_RETRY_COUNT,
        BumblebeeConstants.PC_RETRY_INTERVAL
    ));
    
    private static final Set<String> MANDATORY_PROPERTIES = 
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
                    BumblebeeConstants.PC_ALM_DOMAIN, 
                    BumblebeeConstants.PC_ALM_PROJECT, 
                    BumblebeeConstants.PC_OUTPUT_DIR)
                    ));
    
    @Override
    protected void processOtherProperties(Map<String, String> properties, List<InvalidProperty> invalidProperties) {
        // The integer checks run first, so their entries come before the multiplier and path
        // entries in the list.
        processNonNegativeIntegerProperties(properties, invalidProperties);
        //process the rest of the properties
        processRetryIntervalMultiplierProperty(properties.get(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER), invalidProperties);
        String testPlan = properties.get(BumblebeeConstants.PC_TEST_PLAN_PATH);
        // This compares the raw string. "Subject\Tests" passes, while "subject\Tests" and
        // "Subject" fail, because startsWith is case-sensitive and needs the trailing backslash.
        if(StringUtils.isEmpty(testPlan) || !testPlan.startsWith("Subject\\")) {
            invalidProperties.add(new InvalidProperty(BumblebeeConstants.PC_TEST_PLAN_PATH, "Must start with Subject\\"));
        }
        String testLab = properties.get(BumblebeeConstants.PC_TEST_LAB_PATH);
        if(StringUtils.isEmpty(testLab) || !testLab.startsWith("Root\\")) {
            invalidProperties.add(new InvalidProperty(BumblebeeConstants.PC_TEST_LAB_PATH, "Must start with Root\\"));
        }
    }


    /**
     * Processes "com.ixtaren.bumblebee.pc_retry_interval_multiplier" property
     * @param stringValue property value
     * @param invalidProperties list that receives the found invalid properties
     */
    private void processRetryIntervalMultiplierProperty(String stringValue, List<InvalidProperty> invalidProperties) {
        // Missing and empty values are both reported as not a valid float before any parsing is
        // tried.
        if(StringUtils.isEmpty(stringValue)) {
            invalidProperties.add(new InvalidProperty(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER, INVALID_FLOAT_ERR_MESSAGE));
            return;
        } else {
            try {
                double value = Double.parseDouble(stringValue);
                // "1.5" passes, "-0.5" gets the less-than-zero message, and "abc" ends in the
                // catch below. "-0" parses to -0.0, which is not below zero, so it passes like
                // "0".
                if(value < 0) {
                    invalidProperties.add(new InvalidProperty(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER, LESS_ZERO_ERR_MESSAGE));
                }
            } catch (NumberFormatException | NullPointerException e) { 
                invalidProperties.add(new InvalidProperty(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER, INVALID_FLOAT_ERR_MESSAGE));
            }
        }
    }

    private void processNonNegativeIntegerProperties(Map<String, String> properties, List<InvalidProperty> invalidProperties) {
        // The loop keeps going after a failure, so every bad key among the five gets its own
        // entry.
        for(String propertyName: NON_NEGATIVE_INTEGER_PROPERTIES) {
            String propertyValue = properties.get(propertyName);
            try {
                // parseInt throws NumberFormatException for null as well, which is how a key
                // absent from the map reaches the catch below.
                int intValue = Integer.parseInt(propertyValue);
                if(intValue < 0) {
                    invalidProperties.add(new InvalidProperty(propertyName, LESS_ZERO_ERR_MESSAGE));
                }
            } catch (NumberFormatException e) {
                invalidProperties.add(new InvalidProperty(propertyName, INVALID_INTEGER_ERR_MESSAGE));
            }
        }
    }

    @Override
    protected Set<String> getMandatoryPropertyNames() {
        return MANDATORY_PROPERTIES;
    }

}
