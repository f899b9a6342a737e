package com.ixtaren.bumblebee.teamcity.agent.pc;

import com.ixtaren.bumblebee.client.pc.RunPcTestContext;
import com.ixtaren.bumblebee.client.utils.action.RetrySettings;
import com.ixtaren.bumblebee.pc.PcConnectionParameters;
import com.ixtaren.bumblebee.pc.PostRunAction;
import com.ixtaren.bumblebee.pc.StartRunParameters;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.math.NumberUtils;

public class RunPcTestContextImpl implements RunPcTestContext {

    /**
     * Fixed multiplier for collate-and-analyze retries; only the generic retry settings read a
     * multiplier from configuration.
     */
    private static final double DEFAULT_RETRY_INTERVAL_MULTIPLIER = 1d;
    private static final long serialVersionUID = -4451912593677556646L;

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
        return configurationValues.get("com.ixtaren.bumblebee.bumblebee_url");
    }

    @Override
    public int getTimeout() {
        // Step timeout is in minutes; 0 or unparsable falls back to the global timeout. Example: 5
        // minutes returns 300 seconds, and both unset returns 0.
        int timeout = NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_timeout"));
        if (timeout == 0) {
            timeout = NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_global_timeout"));
        }
        return (int) TimeUnit.MINUTES.toSeconds(timeout);
    }

    @Override
    public PcConnectionParameters getConnectionParameters() {
        // Created once and cached, but each getter reads the map on every call, so later map
        // changes are still seen.
        if (connectionParams == null) {
            connectionParams = new PcConnectionParameters() {

                private static final long serialVersionUID = 8673155019848694458L;

                @Override
                public String getUser() {
                    return configurationValues.get("com.ixtaren.bumblebee.alm_user");
                }

                @Override
                public String getProject() {
                    return configurationValues.get("com.ixtaren.bumblebee.pc_alm_project");
                }

                @Override
                public String getPcUrl() {
                    return configurationValues.get("com.ixtaren.bumblebee.pc_url");
                }

                @Override
                public String getPassword() {
                    return configurationValues.get("com.ixtaren.bumblebee.encrypted_password");
                }

                @Override
                public String getDomain() {
                    return configurationValues.get("com.ixtaren.bumblebee.pc_alm_domain");
                }

                @Override
                public String getAlmUrl() {
                    return configurationValues.get("com.ixtaren.bumblebee.alm_url");
                }
            };
        }
        return connectionParams;
    }

    @Override
    public StartRunParameters getStartRunParameters() {
        // Unlike the connection parameters, these values are copied on the first call; later
        // changes to the map are ignored.
        if (runParameters == null) {
            runParameters = new StartRunParameters();
            runParameters.setPostRunAction(PostRunAction.fromLabel(configurationValues.get("com.ixtaren.bumblebee.pc_post_run_action")));
            runParameters.setTestPath(configurationValues.get("com.ixtaren.bumblebee.pc_test_plan_path"));
            runParameters.setTestSetPath(configurationValues.get("com.ixtaren.bumblebee.pc_test_lab_path"));
            // Missing or unparsable duration becomes 0.
            runParameters.setTimeslotDuration(NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_timeslot_duration")));
            runParameters.setVudsMode(Boolean.parseBoolean(configurationValues.get("com.ixtaren.bumblebee.pc_vuds_mode")));
        }
        return runParameters;
    }

    @Override
    public File getOutputDir() {
        // Resolved against the working directory. If the key is missing, the File constructor gets
        // a null child and throws NullPointerException.
        return new File(workingDir, configurationValues.get("com.ixtaren.bumblebee.pc_output_dir"));
    }

    @Override
    public RetrySettings getGenericRetrySettings() {
        if (genericRetrySettings == null) {
            // Missing values give 0 retries, a 0 interval and a 0.0 multiplier.
            genericRetrySettings = new RetrySettings(
                    NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_retry_count")),
                    NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_retry_interval")),
                    NumberUtils.toDouble(configurationValues.get("com.ixtaren.bumblebee.pc_retry_interval_multiplier")));
        }
        return genericRetrySettings;
    }

    @Override
    public RetrySettings getCollateAnalyzeRetrySettings() {
        if (collateAnalyzeRetrySettings == null) {
            // BooleanUtils accepts "true", "on" or "yes" in any case. Anything else disables retry
            // and yields 0 attempts with a 0 interval.
            boolean enableRetry = BooleanUtils.toBoolean(configurationValues.get("com.ixtaren.bumblebee.pc_retry_collate_and_analysis_flag"));
            collateAnalyzeRetrySettings = enableRetry ? new RetrySettings(
                    NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_retry_collate_and_analysis_attempts")),
                    NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_retry_collate_and_analysis_interval")),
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
        // Missing or unparsable interval becomes 0.
        return NumberUtils.toInt(configurationValues.get("com.ixtaren.bumblebee.pc_polling_interval"));
    }
}
