/*
 * Supplies the driver that BumblebeeRule obtains afresh when each test starts.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import org.openqa.selenium.remote.RemoteWebDriver;

public interface RemoteWebDriverProvider {

    RemoteWebDriver provide();
}
