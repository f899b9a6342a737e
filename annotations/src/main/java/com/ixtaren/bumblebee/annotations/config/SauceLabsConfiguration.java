package com.ixtaren.bumblebee.annotations.config;

import com.ixtaren.bumblebee.annotations.util.DomHelper;

/**
 * Binds the shared XML-read settings to SAUCELABS; the factory builds it when the tool tag
 * upper-cases to that constant name.
 */
public class SauceLabsConfiguration extends AbstractTestToolConfiguration {

    public SauceLabsConfiguration(DomHelper xmlElement) {
        super(xmlElement);
    }

    @Override
    public TestToolType getType() {
        return TestToolType.SAUCELABS;
    }
}
