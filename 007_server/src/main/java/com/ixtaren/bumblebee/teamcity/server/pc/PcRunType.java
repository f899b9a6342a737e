package com.ixtaren.bumblebee.teamcity.server.pc;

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
     * One static processor instance is returned for every call to getRunnerPropertiesProcessor.
     */
    private static final PcRunnerPropertiesProcessor PROPERTY_PROCESSOR = new PcRunnerPropertiesProcessor();
    
    /**
     * Filled in the static block at the end of the class. Its insertion order is the order in
     * which describeParameters lists the parameters.
     */
    private static final Map<String, String> PARAM_NAME_TO_LABEL;
    private static final String EDIT_JSP_NAME= "editPcRunnerParameters.jsp";
    private static final String VIEW_JSP_NAME = "viewPcRunnerParameters.jsp";
    /**
     * These keys are handed to ParamsDescriber as the boolean parameters. Both also appear in
     * PARAM_NAME_TO_LABEL.
     */
    private static final Set<String> BOOLEAN_PARAMS = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList("com.ixtaren.bumblebee.pc_vuds_mode", "com.ixtaren.bumblebee.pc_fail_if_task_fails"))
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
        this.pluginDescriptor = pluginDescriptor;
        // pluginDescriptor is assigned before registration, so it is already set once the registry
        // holds this instance.
        runTypeRegistry.registerRunType(this);
    }

    @Override
    public String getType() {
        // Runner type identifier under which this runner is registered.
        return "ixtaren-bumblebee-pc-runner";
    }

    @Override
    public String getDisplayName() {
        return "Bumblebee: Run HP PC tests";
    }

    @Override
    public String getDescription() {
        return "Runs a test in HP Performance Center";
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
        // A new mutable map is built on every call. The defaults pass PcRunnerPropertiesProcessor:
        // paths carry the required prefixes, the integers are non-negative, and the multiplier
        // parses as 2.0. Domain and project have no default, so a new runner fails the mandatory
        // check until they are filled.
        Map<String, String> defaults = new HashMap<>();
        defaults.put("com.ixtaren.bumblebee.pc_output_dir", "pc-results"); 
        // The Java literal "Subject\\" is the text Subject\, which is exactly the required prefix.
        defaults.put("com.ixtaren.bumblebee.pc_test_plan_path", "Subject\\"); 
        defaults.put("com.ixtaren.bumblebee.pc_test_lab_path", "Root\\"); 
        defaults.put("com.ixtaren.bumblebee.pc_timeslot_duration", "30"); 
        defaults.put("com.ixtaren.bumblebee.pc_timeout", "0"); 
        defaults.put("com.ixtaren.bumblebee.pc_retry_count", "0"); 
        defaults.put("com.ixtaren.bumblebee.pc_retry_interval", "0"); 
        defaults.put("com.ixtaren.bumblebee.pc_retry_interval_multiplier", "2");
        defaults.put("com.ixtaren.bumblebee.pc_fail_if_task_fails", "true");
        defaults.put("com.ixtaren.bumblebee.pc_polling_interval", "300");
        defaults.put("com.ixtaren.bumblebee.pc_retry_collate_and_analysis_attempts", "0");
        defaults.put("com.ixtaren.bumblebee.pc_retry_collate_and_analysis_interval", "0");
        return defaults;
    }

    @Override
    public String describeParameters(Map<String, String> parameters) {
        return ParamsDescriber.describeParameters(PARAM_NAME_TO_LABEL, parameters, BOOLEAN_PARAMS);
    }
    
    static {
        // LinkedHashMap keeps this order for the description. Only these keys are described, so
        // the retry and polling settings never show up.
        Map<String, String> tempMap = new LinkedHashMap<>();
        tempMap.put("com.ixtaren.bumblebee.pc_alm_domain",  "Domain:");
        tempMap.put("com.ixtaren.bumblebee.pc_alm_project",  "Project:");
        tempMap.put("com.ixtaren.bumblebee.pc_output_dir", "Results Directory:");
        tempMap.put("com.ixtaren.bumblebee.pc_test_plan_path",  "Path To Test:");
        tempMap.put("com.ixtaren.bumblebee.pc_test_lab_path",  "Test Set:");
        tempMap.put("com.ixtaren.bumblebee.pc_post_run_action",  "Post Run Action:");
        tempMap.put("com.ixtaren.bumblebee.pc_timeslot_duration",  "Time Slot Duration:");
        tempMap.put("com.ixtaren.bumblebee.pc_vuds_mode",  "Use VUD Licenses:");
        tempMap.put("com.ixtaren.bumblebee.pc_timeout",  "Timeout:");
        tempMap.put("com.ixtaren.bumblebee.pc_fail_if_task_fails",  "Fail Build If Task Fails:");
        PARAM_NAME_TO_LABEL = Collections.unmodifiableMap(tempMap);
    }
}
