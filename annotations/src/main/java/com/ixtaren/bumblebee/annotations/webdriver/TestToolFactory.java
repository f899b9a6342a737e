/*
 * Builds a TestTool from configuration; DefaultTestToolFactory returns null when given a null
 * configuration.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import com.ixtaren.bumblebee.annotations.config.RemoteTestToolConfiguration;

public interface TestToolFactory {

    TestTool create(RemoteTestToolConfiguration conf) throws IllegalStateException;
}
