/*
 * The default close behavior for BumblebeeRule, a stateless singleton that quits the driver and so
 * ends its whole session.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import org.openqa.selenium.remote.RemoteWebDriver;

public enum QuitDriver implements WebDriverCloseBehavior {

    THE_INSTANCE;

    @Override
    public void close(RemoteWebDriver driver) {
        driver.quit();
    }
}
