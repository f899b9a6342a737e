/*
 * Turns the asset file names of one Sauce Labs job into full URLs. Each name is prefixed with the
 * job's test URL and a slash, e.g. "T" and "0001.png" give "T/0001.png". Each getter builds its
 * list on first call and stores it in a field. Names that StringUtils.isEmpty treats as empty are
 * left out. So a list may be empty, but it is never null.
 */
package com.ixtaren.bumblebee.annotations.saucelabs;

import com.ixtaren.bumblebee.annotations.StringUtils;
import com.ixtaren.bumblebee.annotations.webdriver.TestMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists are built on first request and cached, so later changes to the assets are not seen.
 */
public class SauceLabsTestMetadata implements TestMetadata {

    /**
     * The prefix for every asset URL, and also returned as-is by getTestUrl.
     */
    private final String testUrl;
    private List<String> videoUrls;
    private List<String> screenshotsUrls;
    private List<String> logsUrls;
    /**
     * Must not be null; the constructor throws IllegalArgumentException otherwise.
     */
    private final Assets testAssets;

    public SauceLabsTestMetadata(Assets testAssets, String testUrl) {
        if (testAssets == null) {
            throw new IllegalArgumentException("Test assets cannot be null");
        }
        this.testAssets = testAssets;
        this.testUrl = testUrl;
    }

    @Override
    public String getTestUrl() {
        return testUrl;
    }

    @Override
    public List<String> getVideoUrls() {
        // Yields either an empty list or a single URL formed as test URL, slash, video name.
        if (videoUrls == null) {
            String videoUrl = testAssets.getVideo();
            // Both results are fixed-size lists: the shared empty list or a one-element
            // Arrays.asList.
            videoUrls = StringUtils.isEmpty(videoUrl)
                    ? Collections.EMPTY_LIST
                    : Arrays.asList(testUrl + "/" + videoUrl);
        }
        return videoUrls;
    }

    @Override
    public List<String> getScreenshotsUrls() {
        if (screenshotsUrls == null) {
            List<String> screenshots = testAssets.getScreenshots();
            if (screenshots != null && !screenshots.isEmpty()) {
                // Keeps the order of the screenshot names, e.g. "a.png", "b.png" become "T/a.png",
                // "T/b.png".
                screenshotsUrls = new ArrayList<>(screenshots.size());
                for (String url : screenshots) {
                    screenshotsUrls.add(testUrl + "/" + url);
                }
            } else {
                // A null or empty screenshot list yields the shared immutable empty list.
                screenshotsUrls = Collections.<String>emptyList();
            }
        }
        return screenshotsUrls;
    }

    @Override
    public List<String> getLogsUrls() {
        if (logsUrls == null) {
            // Capacity 3 matches the three log kinds; order is sauce, selenium, automator.
            logsUrls = new ArrayList<>(3);
            putIfNotEmpty(logsUrls, testAssets.getSauceLog());
            putIfNotEmpty(logsUrls, testAssets.getSeleniumLog());
            putIfNotEmpty(logsUrls, testAssets.getAutomatorLog());
        }
        // The cached ArrayList itself is returned, so each caller sees the same instance.
        return logsUrls;
    }

    /**
     * Appends the prefixed name only when it is not empty, so a missing log kind leaves no gap in
     * the list.
     */
    private void putIfNotEmpty(List<String> list, String item) {
        if (!StringUtils.isEmpty(item)) {
            list.add(testUrl + "/" + item);
        }
    }
}
