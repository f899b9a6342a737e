/*
 * Decorates another BumblebeeConfiguration so that JVM system properties named bumblebee.config.*
 * take precedence over its values. Each getter reads its property on every call instead of
 * caching, so a property set later still takes effect. All connection strings except the password
 * are mandatory and throw when the chosen value is empty. Switches fall back to the wrapped value,
 * and the test tool settings, properties and mappings pass straight through.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.ThreadLocalMessageFormat;
import com.ixtaren.bumblebee.model.Mapping;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JavaPropertyConfiguration implements BumblebeeConfiguration {

    public static final String BUMBLEBEE_URL_PROPERTY_NAME = "bumblebee.config.bumblebee_url";
    public static final String ALM_URL_PROPERTY_NAME = "bumblebee.config.alm_url";
    public static final String ALM_USER_PROPERTY_NAME = "bumblebee.config.alm_user";
    public static final String ALM_PASSWORD_PROPERTY_NAME = "bumblebee.config.alm_password";
    public static final String ALM_DOMAIN_PROPERTY_NAME = "bumblebee.config.alm_domain";
    public static final String ALM_PROJECT_PROPERTY_NAME = "bumblebee.config.alm_project";
    public static final String ASYNC_UPDATE_PROPERTY_NAME = "bumblebee.config.async_update";
    public static final String TAKE_SCREENSHOT_PROPERTY_NAME = "bumblebee.config.take_screenshot";
    public static final String ENABLED_PROPERTY_NAME = "bumblebee.config.enabled";
    public static final String UPDATE_TESTPLAN_PROPERTY_NAME = "bumblebee.config.update_testplan";

    /**
     * Message template whose {0} receives the human-readable field name given to getRequiredValue.
     */
    private static final ThreadLocalMessageFormat ERROR_MESSAGE_FORMAT
            = new ThreadLocalMessageFormat("{0} is not set, please check your Bumblebee configuration");

    private final BumblebeeConfiguration wrapped;

    /**
     * Package-private, so code outside this package cannot construct it directly.
     */
    JavaPropertyConfiguration(BumblebeeConfiguration wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public String getBumblebeeUrl() {
        return getRequiredValue(BUMBLEBEE_URL_PROPERTY_NAME, wrapped.getBumblebeeUrl(), "Bumblebee URL");
    }

    @Override
    public String getAlmUrl() {
        return getRequiredValue(ALM_URL_PROPERTY_NAME, wrapped.getAlmUrl(), "ALM URL");
    }

    @Override
    public String getAlmUser() {
        return getRequiredValue(ALM_USER_PROPERTY_NAME, wrapped.getAlmUser(), "ALM User Name");
    }

    @Override
    public String getAlmEncryptedPassword() {
        // Only the password is optional. It takes the property or else the wrapped value with no
        // emptiness check, so it may return null.
        return System.getProperty(ALM_PASSWORD_PROPERTY_NAME, wrapped.getAlmEncryptedPassword());
    }

    @Override
    public String getAlmDomain() {
        return getRequiredValue(ALM_DOMAIN_PROPERTY_NAME, wrapped.getAlmDomain(), "ALM Domain");
    }

    @Override
    public String getAlmProject() {
        return getRequiredValue(ALM_PROJECT_PROPERTY_NAME, wrapped.getAlmProject(), "ALM Project");
    }

    @Override
    public boolean isAsyncUpdate() {
        return chooseValue(ASYNC_UPDATE_PROPERTY_NAME, wrapped.isAsyncUpdate());
    }

    @Override
    public boolean isTakeScreenshotOnFail() {
        return chooseValue(TAKE_SCREENSHOT_PROPERTY_NAME, wrapped.isTakeScreenshotOnFail());
    }

    @Override
    public boolean isEnabled() {
        return chooseValue(ENABLED_PROPERTY_NAME, wrapped.isEnabled());
    }

    @Override
    public boolean isUpdateTestPlan() {
        // true means the test plan is updated.
        return chooseValue(UPDATE_TESTPLAN_PROPERTY_NAME, wrapped.isUpdateTestPlan());
    }

    @Override
    public RemoteTestToolConfiguration getRemoteTestToolConfiguration() {
        // Not overridable by properties; the wrapped value, possibly null, is returned as is.
        return wrapped.getRemoteTestToolConfiguration();
    }

    @Override
    public Map<String, String> getProperties() {
        return wrapped.getProperties();
    }

    @Override
    public List<Mapping> getMappings() {
        return wrapped.getMappings();
    }

    @Override
    public String toString() {
        // Goes through the checked getters, so toString itself throws when a required value is
        // missing. For example, wrapping EmptyBumblebeeConfiguration with no properties set
        // throws. The password is not included.
        return "Bumblebee Configuration [Bumblebee URL=" + getBumblebeeUrl() +
                ", ALM URL=" + getAlmUrl() +
                ", ALM user=" + getAlmUser() +
                ", ALM domain=" + getAlmDomain() +
                ", ALM project=" + getAlmProject() +
                ", async update=" + isAsyncUpdate() +
                ", take screenshot=" + isTakeScreenshotOnFail() +
                ", enabled=" + isEnabled() +
                ", remote test tool config=" + getRemoteTestToolConfiguration() +
                ", properties=" + getProperties() + "]";
    }

    /**
     * Any set property wins even when it is not "true": for example, "yes" gives false whatever
     * the wrapped value. Only an unset property falls back to defaultValue.
     */
    private boolean chooseValue(String propertyName, boolean defaultValue) {
        String value = System.getProperty(propertyName);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    /**
     * A set property overrides the wrapped value even when it is empty, and an empty result from
     * either source fails. Example: with the property unset and a wrapped value of null, value is
     * null, isEmpty is true, and "ALM URL is not set..." is thrown.
     */
    private String getRequiredValue(String propertyName, String defaultValue, String fieldName) {
        String value = System.getProperty(propertyName, defaultValue);
        if (StringUtils.isEmpty(value)) {
            throw new RuntimeException(ERROR_MESSAGE_FORMAT.format(fieldName));
        }
        return value;
    }
}
