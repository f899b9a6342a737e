/*
 * Lists the supported remote test tools. Each constant carries a default service URL, a display
 * name, and the system property names for the URL, user and API key.
 */
package com.ixtaren.bumblebee.annotations.config;

public enum TestToolType {

    /**
     * Constant names must equal the upper-cased XML tag under remoteTestTool, because
     * RemoteTestToolConfigurationFactory resolves them with valueOf. Renaming a constant would
     * stop existing files from loading.
     */
    SAUCELABS("https://saucelabs.com", "Sauce Labs", "bumblebee.saucelabs_url", "bumblebee.saucelabs_user",
            "bumblebee.saucelabs_apiKey"), BROWSERSTACK("https://www.browserstack.com", "BrowserStack",
                    "bumblebee.browserstack_url", "bumblebee.browserstack_user", "bumblebee.browserstack_apiKey");

    private final String defaultUrl;
    private final String toolName;
    private final String urlPropertyName;
    private final String userPropertyName;
    private final String apiKeyPropertyName;

    /**
     * The arguments are positional: default URL, display name, then the URL, user and API key
     * property names.
     */
    TestToolType(String defaultUrl, String toolName, String urlPropertyName, String userPropertyName, String apiKeyPropertyName) {
        this.defaultUrl = defaultUrl;
        this.toolName = toolName;
        this.urlPropertyName = urlPropertyName;
        this.userPropertyName = userPropertyName;
        this.apiKeyPropertyName = apiKeyPropertyName;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getToolName() {
        return toolName;
    }

    public String getUrlPropertyName() {
        return urlPropertyName;
    }

    public String getUserPropertyName() {
        return userPropertyName;
    }

    public String getApiKeyPropertyName() {
        return apiKeyPropertyName;
    }
}
