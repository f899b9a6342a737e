/*
 * Defines the TeamCity runner that collects test results, registering itself with the run type
 * registry on construction. After that it answers the server's queries about its id, names, editor
 * and viewer pages, defaults and summary. Checking of settings goes to one shared
 * GetTestResultsRunnerPropertiesProcessor. Summaries come from ParamsDescriber, fed with an
 * ordered key-to-label map built in the static block. Unlike the PC runner, it passes no set of
 * boolean keys.
 */
package com.ixtaren.bumblebee.teamcity.server.results;

import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;
import com.ixtaren.bumblebee.teamcity.server.ParamsDescriber;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jetbrains.buildServer.serverSide.PropertiesProcessor;
import jetbrains.buildServer.serverSide.RunType;
import jetbrains.buildServer.serverSide.RunTypeRegistry;
import jetbrains.buildServer.web.openapi.PluginDescriptor;

/**
 * Configuration runner for collecting results from HP ALM
 *
 */
public class GetTestResultsRunType extends RunType {

    /**
     * One instance is made when the class loads and is returned on every call.
     */
    private static final GetTestResultsRunnerPropertiesProcessor PROPERTY_PROCESSOR = new GetTestResultsRunnerPropertiesProcessor();
    /**
     * Assigned in the static block below; the password key is not among the labeled keys.
     */
    private static final Map<String, String> PARAM_NAME_TO_LABEL;
    private static final String EDIT_JSP_NAME= "editGetTestResults.jsp";
    private static final String VIEW_JSP_NAME = "viewGetTestResults.jsp";
    
    private final PluginDescriptor pluginDescriptor;
    
    public GetTestResultsRunType(PluginDescriptor pluginDescriptor, final RunTypeRegistry runTypeRegistry) {
       // The descriptor is stored before registration, so the JSP path methods can resolve as soon
       // as the registry holds this instance.
       this.pluginDescriptor = pluginDescriptor;
       runTypeRegistry.registerRunType(this);
   }
    
    @Override
    public String getType() {
        // GetTestResultsControllerExtension registers under this same id to join the edit form.
        return BumblebeeConstants.GET_TEST_RESULTS_RUNNER_TYPE;
    }

    @Override
    public String getDisplayName() {
        return BumblebeeConstants.GET_TEST_RESULTS_RUNNER_DISPLAY_NAME;
    }
    
    @Override
    public String getDescription() {
        return BumblebeeConstants.GET_TEST_RESULTS_RUNNER_DESCRIPTION;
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
        // Guava ImmutableMap, so a caller that tries to change the returned map gets
        // UnsupportedOperationException. The Root\ default for the test set path satisfies the
        // prefix rule of the properties processor.
        return ImmutableMap.<String, String>builder()
                .put(BumblebeeConstants.GET_TEST_RESULTS_DOMAIN, "DEFAULT")
                .put(BumblebeeConstants.GET_TEST_RESULTS_PROJECT, "project")
                .put(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH, "Root\\")
                .build();
    }
    
    @Override
    public String describeParameters(Map<String, String> parameters) {
        return ParamsDescriber.describeParameters(PARAM_NAME_TO_LABEL, parameters);
    }
    
    static {
        // LinkedHashMap keeps this order for iteration: Domain, Project, HP ALM User, Test Set
        // Path.
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put(BumblebeeConstants.GET_TEST_RESULTS_DOMAIN, "Domain:");
        tempMap.put(BumblebeeConstants.GET_TEST_RESULTS_PROJECT, "Project:");
        tempMap.put(BumblebeeConstants.GET_TEST_RESULTS_USER, "HP ALM User:");
        tempMap.put(BumblebeeConstants.GET_TEST_RESULTS_TEST_SET_PATH, "Test Set Path:");
        PARAM_NAME_TO_LABEL = Collections.unmodifiableMap(tempMap);
    }
    
}
