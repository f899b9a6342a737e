/*
 * A fluent wrapper that creates one BumblebeeRule up front and passes each setter on to it. Build
 * returns that same instance every time, so a setter called after build still changes the rule
 * already handed out.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

public class BumblebeeRuleBuilder {

    private final BumblebeeRule rule;

    public BumblebeeRuleBuilder(RemoteWebDriverProvider provider) {
       rule = new BumblebeeRule(provider);
    }

    public BumblebeeRuleBuilder setWebDriverCloseBehavior(WebDriverCloseBehavior behavior) {
        rule.setWebDriverCloseBehavior(behavior);
        return this;
    }

    public BumblebeeRuleBuilder setTakeScreenshotOnFailure(boolean takeScreenshotOnFailure) {
        rule.setTakeScreenshotOnFail(takeScreenshotOnFailure);
        return this;
    }

    public BumblebeeRule build() {
        return rule;
    }
}
