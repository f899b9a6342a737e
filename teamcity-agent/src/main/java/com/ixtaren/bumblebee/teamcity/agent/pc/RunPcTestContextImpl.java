/*
 * Adapts the merged TeamCity parameter map into the RunPcTestContext that the PC client reads.
 * Each getter looks up a BumblebeeConstants key, and numbers are parsed leniently so that a
 * missing or bad value becomes 0. The start-run and retry objects are built on first call and
 * cached, so later map changes do not reach them. The connection object's getters read the map
 * live, and the timeout and output directory are recomputed on each call.
 */
package com.ixtaren.bumblebee.teamcity.agent.pc;

import com.ixtaren.bumblebee.client.pc.RunPcTestContext;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.PostRunAction;
import com.ixtaren.bumblebee.pc.StartRunParameters;
import com.ixtaren.bumblebee.teamcity.common.BumblebeeConstants;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

public class RunPcTestContextImpl implements RunPcTestContext {

    /**
     * Fixed multiplier for collate/analyze retries, which have no configured multiplier of their
     * own.
     */
    private static final double DEFAULT_RETRY_INTERVAL_MULTIPLIER = 1d;
    private static final long serialVersionUID = -4451912593677556646L;

    /**
     * Held by reference as passed in, not copied.
     */
    private final Map<String, String> configurationValues;
    private PcConnectionParameters connectionParams;
    private StartRunParameters runParameters;
    private RetrySettings genericRetrySettings;
    private RetrySettings collateAnalyzeRetrySettings;
    private final File workingDir;

    public RunPcTestContextImpl(Map<String, String> configurationValues, File workingDir) {
        this.configurationValues = configurationValues;
        this.workingDir = workingDir;
    }

    @Override
    public String getBumblebeeUrl() {
        return configurationValues.get(BumblebeeConstants.PROPERTY_BUMBLEBEE_URL);
    }

    @Override
    public int getTimeout() {
        // The step timeout is in minutes, and 0 or missing falls back to the global timeout. For
        // example, step empty and global "45" gives 45 → 2700 seconds. Both missing gives 0, which
        // RunPcProcess treats as no limit.
        int timeout = NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_TIMEOUT));
        if (timeout == 0) {
            timeout = NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_GLOBAL_TIMEOUT));
        }
        return (int) TimeUnit.MINUTES.toSeconds(timeout);
    }

    @Override
    public PcConnectionParameters getConnectionParameters() {
        if (connectionParams == null) {
            // Built once, but each getter reads configurationValues on every call, so it reflects
            // the map's current contents.
            connectionParams = new PcConnectionParameters() {

                private static final long serialVersionUID = 8673155019848694458L;

                @Override
                public String getUser() {
                    return configurationValues.get(BumblebeeConstants.PROPERTY_ALM_USER);
                }

                @Override
                public String getProject() {
                    return configurationValues.get(BumblebeeConstants.PC_ALM_PROJECT);
                }

                @Override
                public String getPcUrl() {
                    return configurationValues.get(BumblebeeConstants.PC_URL);
                }

                @Override
                public String getPassword() {
                    // Returns the stored encrypted value unchanged.
                    return configurationValues.get(BumblebeeConstants.PROPERTY_ALM_ENCRYPTED_PASSWORD);
                }

                @Override
                public String getDomain() {
                    return configurationValues.get(BumblebeeConstants.PC_ALM_DOMAIN);
                }

                @Override
                public String getAlmUrl() {
                    return configurationValues.get(BumblebeeConstants.PROPERTY_ALM_URL);
                }
            };
        }
        return connectionParams;
    }

    @Override
    public StartRunParameters getStartRunParameters() {
        if (runParameters == null) {
            runParameters = new StartRunParameters();
            runParameters.setPostRunAction(PostRunAction.fromLabel(configurationValues.get(BumblebeeConstants.PC_POST_RUN_ACTION)));
            runParameters.setTestPath(configurationValues.get(BumblebeeConstants.PC_TEST_PLAN_PATH));
            runParameters.setTestSetPath(configurationValues.get(BumblebeeConstants.PC_TEST_LAB_PATH));
            // A missing duration becomes 0.
            runParameters.setTimeslotDuration(NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_TIMESLOT_DURATION)));
            runParameters.setVudsMode(Boolean.parseBoolean(configurationValues.get(BumblebeeConstants.PC_VUDS_MODE)));
        }
        return runParameters;
    }

    @Override
    public File getOutputDir() {
        // Resolved under the agent's working directory, with a new File on each call.
        return new File(workingDir, configurationValues.get(BumblebeeConstants.PC_OUTPUT_DIR));
    }

    @Override
    public RetrySettings getGenericRetrySettings() {
        if (genericRetrySettings == null) {
            // Count and interval default to 0, and the multiplier defaults to 0.0 when unset.
            genericRetrySettings = new RetrySettings(
                    NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_RETRY_COUNT)),
                    NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_RETRY_INTERVAL)),
                    NumberUtils.toDouble(configurationValues.get(BumblebeeConstants.PC_RETRY_INTERVAL_MULTIPLIER)));
        }
        return genericRetrySettings;
    }

    @Override
    public RetrySettings getCollateAnalyzeRetrySettings() {
        if (collateAnalyzeRetrySettings == null) {
            // BooleanUtils accepts "true", "on" or "yes" in any case; anything else disables
            // retry.
            boolean enableRetry = BooleanUtils.toBoolean(configurationValues.get(BumblebeeConstants.PC_RETRY_COLLATE_AND_ANALYSIS_FLAG));
            // When disabled, the settings have 0 attempts and 0 interval rather than being null,
            // so callers always get an object.
            collateAnalyzeRetrySettings = enableRetry ? new RetrySettings(
                    NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_RETRY_COLLATE_AND_ANALYSIS_ATTEMPTS)),
                    NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_RETRY_COLLATE_AND_ANALYSIS_INTERVAL)),
                    DEFAULT_RETRY_INTERVAL_MULTIPLIER) : new RetrySettings(0, 0, DEFAULT_RETRY_INTERVAL_MULTIPLIER);
        }
        return collateAnalyzeRetrySettings;
    }

    @Override
    public boolean isTrustSelfSignedCerts() {
        // No step or global setting exists for it.
        return false;
    }

    @Override
    public int getPollingInterval() {
        // A missing or unparsable interval becomes 0.
        return NumberUtils.toInt(configurationValues.get(BumblebeeConstants.PC_POLLING_INTERVAL));
    }
}
