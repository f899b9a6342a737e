/*
 * Singleton that turns the first child element of bumblebee/remoteTestTool into a typed
 * configuration by matching its upper-cased tag name against TestToolType.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.DomHelper;

import org.w3c.dom.Element;

public enum RemoteTestToolConfigurationFactory {

    THE_INSTANCE;

    /**
     * *[1] selects only the first child element; any later siblings are ignored.
     */
    private static String CONFIG_TYPE_XPATH = "/bumblebee/remoteTestTool/*[1]";

    public RemoteTestToolConfiguration create(DomHelper xmlDoc) {
        Element toolElement = (Element) xmlDoc.selectSingleNode(CONFIG_TYPE_XPATH);
        if (toolElement == null) {
            return null;
        }
        String elementName = toolElement.getTagName();
        // valueOf throws IllegalArgumentException for a tag that matches no constant. Because case
        // is folded first, a tag such as browserStack still matches.
        TestToolType toolType = TestToolType.valueOf(elementName.toUpperCase());
        switch (toolType) {
        case SAUCELABS:
            // Each branch passes only the tool element, not the whole document, to the new
            // configuration.
            return new SauceLabsConfiguration(new DomHelper(toolElement));
        case BROWSERSTACK:
            return new BrowserStackConfiguration(new DomHelper(toolElement));
        default:
            throw new IllegalStateException("Cannot create remote tool config for: " + toolType);
        }
    }

}
