/*
 * A read-only view of a remote session's test page, video, screenshot and log URLs.
 */
package com.ixtaren.bumblebee.annotations.webdriver;

import java.util.List;

public interface TestMetadata {

    String getTestUrl();

    List<String> getVideoUrls();

    List<String> getScreenshotsUrls();

    List<String> getLogsUrls();

}
