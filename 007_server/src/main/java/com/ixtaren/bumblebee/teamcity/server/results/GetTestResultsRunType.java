package com.ixtaren.bumblebee.teamcity.server.results;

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
     * One static processor instance is shared by every call to getRunnerPropertiesProcessor.
     */
    private static final GetTestResultsRunnerPropertiesProcessor PROPERTY_PROCESSOR = new GetTestResultsRunnerPropertiesProcessor();
    private static final Map<String, String> PARAM_NAME_TO_LABEL;
    private static final String EDIT_JSP_NAME= "editGetTestResults.jsp";
    private static final String VIEW_JSP_NAME = "viewGetTestResults.jsp";
    
    private final PluginDescriptor pluginDescriptor;
    
    /**
     * pluginDescriptor is assigned before registering, so it is set once the registry holds this
     * instance.
     */
    public GetTestResultsRunType(PluginDescriptor pluginDescriptor, final RunTypeRegistry runTypeRegistry) {
       this.pluginDescriptor = pluginDescriptor;
       runTypeRegistry.registerRunType(this);
   }
    
    @Override
    public String getType() {
        // GetTestResultsControllerExtension registers under this same id to join the edit form, so
        // changing one requires changing the other.
        return "ixtaren-bumblebee-gettestresults-runner";
    }

    @Override
    public String getDisplayName() {
        return "Bumblebee: Import HP ALM test results";
    }
    
    @Override
    public String getDescription() {
        return "Polling test results from HP ALM";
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
        // Immutable defaults. All three mandatory properties get values, and the test set path
        // already carries the required Root\ prefix.
        return ImmutableMap.<String, String>builder()
                .put("com.ixtaren.bumblebee.gettestresults.pc_alm_domain", "DEFAULT")
                .put("com.ixtaren.bumblebee.gettestresults.pc_alm_project", "project")
                .put("com.ixtaren.bumblebee.gettestresults.test_set_path", "Root\\")
                .build();
    }
    
    @Override
    public String describeParameters(Map<String, String> parameters) {
        // No boolean set is passed here, unlike PcRunType.
        return ParamsDescriber.describeParameters(PARAM_NAME_TO_LABEL, parameters);
    }
    
    static {
        // The password key is absent, so it never appears in the description. The user key is
        // listed even though it has no default.
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("com.ixtaren.bumblebee.gettestresults.pc_alm_domain", "Domain:");
        tempMap.put("com.ixtaren.bumblebee.gettestresults.pc_alm_project", "Project:");
        tempMap.put("com.ixtaren.bumblebee.gettestresults.pc_alm_user", "HP ALM User:");
        tempMap.put("com.ixtaren.bumblebee.gettestresults.test_set_path", "Test Set Path:");
        PARAM_NAME_TO_LABEL = Collections.unmodifiableMap(tempMap);
    }
    
}
