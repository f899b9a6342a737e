/*
 * Upload outcome: elapsed milliseconds, plus either the processed test cases of a synchronous
 * upload or the offline URL of a deferred one.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.bumblebee.server.model.TestCase;

import java.util.ArrayList;
import java.util.List;

public class UploadResult {
    private long duration;
    private List<TestCase<?>> processedCases;
    private String offlineUrl;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * When no list was set, an empty one is created and stored, so callers never get null and
     * items they add stay in the result.
     */
    public List<TestCase<?>> getProcessedCases() {
        if (processedCases == null) {
            processedCases = new ArrayList<>();
        }
        return processedCases;
    }

    public void setProcessedCases(List<TestCase<?>> processedCases) {
        this.processedCases = processedCases;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }
}
