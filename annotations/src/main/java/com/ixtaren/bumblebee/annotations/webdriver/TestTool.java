/*
 * A remote testing service keyed by WebDriver session id. It fetches session metadata, reports a
 * status with a message, stops sessions, and can be closed.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import com.ixtaren.bumblebee.annotations.config.TestToolType;

public interface TestTool extends AutoCloseable {

    TestToolType getType();

    TestMetadata getTestMetaData(String sessionId);

    void setTestStatus(String sessionId, TestStatus status, String message);

    void stopTestSession(String sessionId);

}
