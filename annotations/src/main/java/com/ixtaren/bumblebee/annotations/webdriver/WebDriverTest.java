/*
 * Exposes the RemoteWebDriver a test uses, as BumblebeeRule's getWebDriver also does.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import org.openqa.selenium.remote.RemoteWebDriver;

public interface WebDriverTest {

    RemoteWebDriver getWebDriver();
}
