/*
 * Gson fills these fields from one outcome's JSON by their names, except the failure, which comes
 * from the testFailureCause key. Fields whose keys are absent stay null.
 */
package com.ixtaren.bumblebee.serenity.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One Serenity JSON test outcome, as read by Gson.
 */
public class SerenityReport {

    private String title;
    /**
     * SUCCESS, FAILURE, ERROR, SKIPPED, IGNORED, ...
     */
    private String result;
    /**
     * Starts as an empty list, so a report with no testSteps key gives an empty list rather than
     * null.
     */
    private List<TestStep> testSteps = new ArrayList<>();
    @SerializedName("testFailureCause")
    private TestException testFailure;
    private UserStory userStory;

    public String getTitle() {
        return title;
    }

    public String getResult() {
        return result;
    }

    public List<TestStep> getTestSteps() {
        return testSteps;
    }

    public TestException getTestFailure() {
        return testFailure;
    }

    public UserStory getUserStory() {
        return userStory;
    }
}
