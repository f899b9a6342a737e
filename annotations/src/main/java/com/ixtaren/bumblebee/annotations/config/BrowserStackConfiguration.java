/*
 * Binds the shared XML-read settings to BROWSERSTACK; the factory builds it when the tool tag
 * upper-cases to that constant name.
 */
package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.DomHelper;

public class BrowserStackConfiguration extends AbstractTestToolConfiguration {

    public BrowserStackConfiguration(DomHelper xmlElement) {
        super(xmlElement);
    }

    @Override
    public TestToolType getType() {
        return TestToolType.BROWSERSTACK;
    }
}
