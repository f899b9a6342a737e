/*
 * Turns a BrowserStack Session into the TestMetadata view: the public URL becomes the test URL,
 * and the video and log URLs each become a list of zero or one entries. All values are fixed at
 * construction, and screenshots are always an empty list.
 */
package com.ixtaren.bumblebee.annotations.browserstack;

import com.ixtaren.bumblebee.annotations.StringUtils;
import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BrowserStackTestMetadata implements TestMetadata {

    private final String testUrl;
    private final List<String> videoUrls;
    private final List<String> logUrls;

    public BrowserStackTestMetadata(final Session session) {
        this.testUrl = session.getPublicUrl();
        videoUrls = createList(session.getVideoUrl());
        logUrls = createList(session.getLogs());
    }

    @Override
    public String getTestUrl() {
        return testUrl;
    }

    @Override
    public List<String> getVideoUrls() {
        return videoUrls;
    }

    @Override
    public List<String> getScreenshotsUrls() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getLogsUrls() {
        return logUrls;
    }

    /**
     * A value StringUtils.isEmpty accepts gives an immutable empty list; anything else gives a
     * fixed-size single-element list from Arrays.asList.
     */
    private List<String> createList(final String value) {
        return (StringUtils.isEmpty(value)) ? Collections.emptyList() : Arrays.asList(value);
    }

}
