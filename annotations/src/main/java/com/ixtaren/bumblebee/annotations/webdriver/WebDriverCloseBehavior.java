/*
 * A strategy that BumblebeeRule calls once each test finishes, to dispose of that test's driver.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import org.openqa.selenium.remote.RemoteWebDriver;

public interface WebDriverCloseBehavior {
    void close(RemoteWebDriver driver);
}
