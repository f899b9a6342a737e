/*
 * Turns a flat map of task parameters into a BulkUpdateParameters object through one shared
 * instance. Callers get it from getInstance and call create, which looks up each value by its
 * BumblebeeConstants key and copies it into a new BulkUpdateParametersImpl. Values are passed on
 * unchecked, so a missing key reaches the setter as whatever the map returns for it.
 */
package com.ixtaren.bumblebee.teamcity.common;

import com.ixtaren.bumblebee.client.api.BulkUpdateParameters;
import com.ixtaren.bumblebee.client.api.BulkUpdateParametersImpl;
import com.ixtaren.bumblebee.model.ExportMode;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * The BulkUpdateParametersFactory class is the factory, which creates BulkUpdateParameters
 */
public class BulkUpdateParametersFactory {

    /**
     * The instance is built when the class loads, and the factory holds no fields, so one instance
     * serves every caller.
     */
    private static final BulkUpdateParametersFactory INSTANCE = new BulkUpdateParametersFactory();

    private BulkUpdateParametersFactory(){
        // Singleton
    }

    public static BulkUpdateParametersFactory getInstance(){
        return INSTANCE;
    }

    public BulkUpdateParameters create(Map<String,String> taskParams){

        BulkUpdateParameters params = new BulkUpdateParametersImpl();

        params.setBumbleBeeUrl(taskParams.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL));
        params.setAlmUrl(taskParams.get(BumblebeeConstants.PROPERTY_ALM_URL));
        params.setAlmUserName(taskParams.get(BumblebeeConstants.PROPERTY_ALM_USER));
        params.setEncryptedPassword(taskParams.get(BumblebeeConstants.PROPERTY_ALM_ENCRYPTED_PASSWORD));
        params.setDomain(taskParams.get(BumblebeeConstants.PROPERTY_ALM_DOMAIN));
        params.setProject(taskParams.get(BumblebeeConstants.PROPERTY_ALM_PROJECT));
        params.setTestPlanDirectory(taskParams.get(BumblebeeConstants.PROPERTY_ALM_TEST_PLAN));
        params.setTestLabDirectory(taskParams.get(BumblebeeConstants.PROPERTY_ALM_TEST_LAB));
        params.setTestSet(taskParams.get(BumblebeeConstants.PROPERTY_ALM_TEST_SET));
        params.setFormat(taskParams.get(BumblebeeConstants.PROPERTY_RESULTS_FORMAT));
        params.setResultPattern(taskParams.get(BumblebeeConstants.PROPERTY_RESULT_FILES_PATTERN));
        params.setCustomProperties(taskParams.get(BumblebeeConstants.PROPERTY_ALM_CUSTOM_MAPPINGS));

        // The mode is always full export, whatever the map holds, because no key is read for it.
        params.setMode(ExportMode.FULL.toString());
        // NumberUtils.toInt gives 0 when the timeout is absent or not a whole number, so "30"
        // gives 30 and "30s" gives 0.
        params.setTimeOut(NumberUtils.toInt(taskParams.get(BumblebeeConstants.PROPERTY_TIMEOUT)));
        // Offline is on only for "true" in any letter case; null, "yes" or "1" all give false.
        params.setOffline(Boolean.parseBoolean(taskParams.get(BumblebeeConstants.PROPERTY_OFFLINE)));

        return params;
    }
}
