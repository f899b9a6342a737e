/*
 * The two-valued result reported to a remote test tool through setTestStatus.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

public enum TestStatus {
    PASSED, FAILED;
}
