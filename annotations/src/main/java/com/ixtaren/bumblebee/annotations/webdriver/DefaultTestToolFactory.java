/*
 * A singleton factory that turns a RemoteTestToolConfiguration into a SauceLabs or BrowserStack
 * TestTool, chosen by its type. For each tool, the URL, user name and API key come from system
 * properties named by the TestToolType. If a property is not set, the configuration value is used
 * instead, so a system property overrides the configuration. A null configuration yields null
 * rather than an exception.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import com.ixtaren.bumblebee.annotations.StringUtils;
import com.ixtaren.bumblebee.annotations.browserstack.BrowserStack;
import com.ixtaren.bumblebee.annotations.config.RemoteTestToolConfiguration;
import com.ixtaren.bumblebee.annotations.config.TestToolType;
import com.ixtaren.bumblebee.annotations.saucelabs.SauceLabs;

public enum DefaultTestToolFactory implements TestToolFactory {

    THE_INSTANCE;

    @Override
    public TestTool create(RemoteTestToolConfiguration conf) throws IllegalStateException {
        if (conf == null) {
            return null;
        }
        TestToolType type = conf.getType();
        if (type == null) {
            // A configuration without a type is rejected, unlike a configuration that is missing
            // altogether.
            throw new IllegalStateException("Test type cannot be null");
        }

        switch (type) {
        case SAUCELABS:
            return createSauceLabs(conf);
        case BROWSERSTACK:
            return createBrowserStack(conf);
            // Reached for any TestToolType constant other than the two handled above.
            default:
                throw new IllegalStateException("Cannot create metadata provider for type: " + type);
        }
    }

    private SauceLabs createSauceLabs(RemoteTestToolConfiguration conf) {
        String url = System.getProperty(TestToolType.SAUCELABS.getUrlPropertyName(), conf.getUrl());
        // This covers an empty URL from either the property or the configuration. The user name
        // and API key have no such fallback and may end up null.
        if (StringUtils.isEmpty(url)) {
            url = TestToolType.SAUCELABS.getDefaultUrl();
        }
        String userName = System.getProperty(TestToolType.SAUCELABS.getUserPropertyName(),
            conf.getUserName());
        String apiKey = System.getProperty(TestToolType.SAUCELABS.getApiKeyPropertyName(),
            conf.getApiKey());
        return new SauceLabs(url, userName, apiKey, conf.isUpdateStatus());
    }

    private BrowserStack createBrowserStack(RemoteTestToolConfiguration conf) {
        String url = System.getProperty(TestToolType.BROWSERSTACK.getUrlPropertyName(), conf.getUrl());
        if (StringUtils.isEmpty(url)) {
            url = TestToolType.BROWSERSTACK.getDefaultUrl();
        }
        return new BrowserStack(url,
                System.getProperty(TestToolType.BROWSERSTACK.getUserPropertyName(),conf.getUserName()),
                System.getProperty(TestToolType.BROWSERSTACK.getApiKeyPropertyName(), conf.getApiKey()),
                conf.isUpdateStatus());
    }
}
