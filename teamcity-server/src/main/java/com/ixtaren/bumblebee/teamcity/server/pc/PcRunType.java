/*
 * Defines a TeamCity build runner that registers itself with the run type registry when it is
 * constructed. After that it answers the server's queries about its id, names, editor and viewer
 * pages, default settings and summary text. Checking of entered settings is handed to one shared
 * PcRunnerPropertiesProcessor. Summaries come from ParamsDescriber, which is given an ordered
 * key-to-label map and a set of boolean keys. The JSP paths are resolved through the plugin
 * descriptor, so the descriptor has to be stored before any of those queries arrive.
 */
package com.ixtaren.bumblebee.teamcity.server.pc;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.ixtaren.bumblebee.teamcity.server.ParamsDescriber;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import jetbrains.buildServer.serverSide.PropertiesProcessor;
import jetbrains.buildServer.serverSide.RunType;
import jetbrains.buildServer.serverSide.RunTypeRegistry;
import jetbrains.buildServer.web.openapi.PluginDescriptor;

/**
 * PC Runner type.
 *
 */
public class PcRunType extends RunType {

    /**
     * One instance is created when the class loads and is returned on every call, whatever
     * configuration asks.
     */
    private static final PcRunnerPropertiesProcessor PROPERTY_PROCESSOR = new PcRunnerPropertiesProcessor();
    
    /**
     * Assigned by the static block at the end of the class. LinkedHashMap keeps insertion order,
     * so code that iterates the map sees Domain first and Fail Build If Task Fails last.
     */
    private static final Map<String, String> PARAM_NAME_TO_LABEL;
    private static final String EDIT_JSP_NAME= "editPcRunnerParameters.jsp";
    private static final String VIEW_JSP_NAME = "viewPcRunnerParameters.jsp";
    /**
     * Keys whose values are true/false flags, handed to ParamsDescriber together with the labels;
     * both keys also appear in the label map.
     */
    private static final Set<String> BOOLEAN_PARAMS = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList(BumblebeeConstants.PC_VUDS_MODE, BumblebeeConstants.PC_FAIL_IF_TASK_FAILS))
    );
    
    private final PluginDescriptor pluginDescriptor;

    /**
     * Instantiates a new pc run type.
     * 
     * @param runTypeRegistry
     *            the run type registry
     * @param pluginDescriptor
     *            the plugin descriptor
     */
    public PcRunType(final RunTypeRegistry runTypeRegistry, final PluginDescriptor pluginDescriptor) {
        // The descriptor is stored before the registry sees this instance, so the JSP path methods
        // already work while registration is happening.
        this.pluginDescriptor = pluginDescriptor;
        runTypeRegistry.registerRunType(this);
    }

    @Override
    public String getType() {
        return BumblebeeConstants.PC_RUNNER_TYPE;
    }

    @Override
    public String getDisplayName() {
        return BumblebeeConstants.PC_RUNNER_DISPLAY_NAME;
    }

    @Override
    public String getDescription() {
        return BumblebeeConstants.PC_RUNNER_DESCRIPTION;
    }

    @Override
    public PropertiesProcessor getRunnerPropertiesProcessor() {
        return PROPERTY_PROCESSOR;
    }

    @Override
    public String getEditRunnerParamsJspFilePath() {
        return pluginDescriptor.getPluginResourcesPath(EDIT_JSP_NAME);
    }

    @Override
    public String getViewRunnerParamsJspFilePath() {
        return pluginDescriptor.getPluginResourcesPath(VIEW_JSP_NAME);
    }

    @Override
    public Map<String, String> getDefaultRunnerProperties() {
        // A new HashMap is built on each call, so a caller can change the result without affecting
        // later calls.
        Map<String, String> defaults = new HashMap<>();
        defaults.put(BumblebeeConstants.PC_OUTPUT_DIR, "pc-results"); 
        // The literal is Subject followed by one backslash, which is exactly the prefix
        // PcRunnerPropertiesProcessor requires; the Root\ default on the next line likewise meets
        // the test lab rule.
        defaults.put(BumblebeeConstants.PC_TEST_PLAN_PATH, "Subject\\"); 
        defaults.put(BumblebeeConstants.PC_TEST_LAB_PATH, "Root\\"); 
        defaults.put(BumblebeeConstants.PC_TIMESLOT_DURATION, "30"); 
        defaults.put(BumblebeeConstants.PC_TIMEOUT, "0"); 
        defaults.put(BumblebeeConstants.PC_RETRY_COUNT, "0"); 
        defaults.put(BumblebeeConstants.PC_RETRY_INTERVAL, "0"); 
        // The processor parses this value as a double, so "2" is accepted, whereas the timeout,
        // time slot, polling and retry values above must be integers.
        defaults.put(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER, "2");
        defaults.put(BumblebeeConstants.PC_FAIL_IF_TASK_FAILS, "true");
        defaults.put(BumblebeeConstants.PC_POLLING_INTERVAL, "300");
        defaults.put(BumblebeeConstants.PC_RETRY_COLLATE_AND_ANALYSIS_ATTEMPTS, "0");
        defaults.put(BumblebeeConstants.PC_RETRY_COLLATE_AND_ANALYSIS_INTERVAL, "0");
        return defaults;
    }

    @Override
    public String describeParameters(Map<String, String> parameters) {
        // The boolean set is passed in addition to the labels; GetTestResultsRunType calls the
        // two-argument form instead.
        return ParamsDescriber.describeParameters(PARAM_NAME_TO_LABEL, parameters, BOOLEAN_PARAMS);
    }
    
    static {
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put(BumblebeeConstants.PC_ALM_DOMAIN,  "Domain:");
        tempMap.put(BumblebeeConstants.PC_ALM_PROJECT,  "Project:");
        tempMap.put(BumblebeeConstants.PC_OUTPUT_DIR, "Results Directory:");
        tempMap.put(BumblebeeConstants.PC_TEST_PLAN_PATH,  "Path To Test:");
        tempMap.put(BumblebeeConstants.PC_TEST_LAB_PATH,  "Test Set:");
        tempMap.put(BumblebeeConstants.PC_POST_RUN_ACTION,  "Post Run Action:");
        tempMap.put(BumblebeeConstants.PC_TIMESLOT_DURATION,  "Time Slot Duration:");
        tempMap.put(BumblebeeConstants.PC_VUDS_MODE,  "Use VUD Licenses:");
        tempMap.put(BumblebeeConstants.PC_TIMEOUT,  "Timeout:");
        tempMap.put(BumblebeeConstants.PC_FAIL_IF_TASK_FAILS,  "Fail Build If Task Fails:");
        PARAM_NAME_TO_LABEL = Collections.unmodifiableMap(tempMap);
    }
}
