/*
 * Turns an UploadResult into a BulkUpdateResponse. It splits the processed cases into successes
 * and failures by their execution error. It collects distinct warnings in first-seen order and
 * fills counts, a status message and a details text.
 */
package com.ixtaren.bumblebee.server.updateqcbulk;

import com.ixtaren.bumblebee.model.BulkUpdateResponse;
import com.ixtaren.bumblebee.server.model.TestCase;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.UploadResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public enum BulkUpdateResponseFactory {

    /**
     * Single enum constant used as a stateless singleton.
     */
    THE_INSTANCE;

    public BulkUpdateResponse create(UploadResult uploadResult) {
        BulkUpdateResponse response = new BulkUpdateResponse();
        // toSeconds truncates, so a duration of 1999 ms is reported as 1 second.
        response.setExecTime(TimeUnit.MILLISECONDS.toSeconds(uploadResult.getDuration()));

        List<TestCase<?>> exportedCases = uploadResult.getProcessedCases();
        final int exportedCasesSize = exportedCases.size();
        response.setTotalCount(exportedCasesSize);

        final List<BulkUpdateResponse.FailureEntry> failureEntries = new ArrayList<>(exportedCasesSize);
        final List<String> successCasesNames = new ArrayList<>(exportedCasesSize);
        // LinkedHashSet drops repeated warnings across cases while keeping the order they first
        // appear in.
        Set<String> warnings = new LinkedHashSet<>();

        for (TestCase<?> testCase : exportedCases) {
            String executionError = testCase.getExecutionError();
            // A null or empty error counts as success. Any other text makes the case a failure
            // carrying that text.
            if (StringUtils.isEmpty(executionError)) {
                successCasesNames.add(testCase.getName());
            } else {
                failureEntries.add(
                        new BulkUpdateResponse.FailureEntry(testCase.getName(), executionError)
                );
            }
            List<String> executionWarnings = testCase.getExecutionWarnings();
            if (executionWarnings != null && !executionWarnings.isEmpty()) {
                warnings.addAll(executionWarnings);
            }
        }

        response.setSuccessCasesNames(successCasesNames);
        response.setSuccessCount(successCasesNames.size());

        response.setFailures(failureEntries);
        final int failuresCount = failureEntries.size();

        response.setErrorCount(failuresCount);

        // Any single failure turns the whole response to ERROR.
        response.setMessage(failuresCount == 0 ? "OK" : "ERROR");

        String offlineUrl = uploadResult.getOfflineUrl();

        // Details hold the offline URL, if any, then each warning, joined by newlines. URL "u"
        // with warnings "w1" and "w2" gives "u\nw1\nw2"; with no URL, "w1\nw2".
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotEmpty(offlineUrl)) {
            builder.append(offlineUrl);
        }

        if (!warnings.isEmpty()) {
            warnings.forEach(warn -> {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                builder.append(warn);
            });
        }

        response.setDetails(builder.toString());

        return response;
    }
}
