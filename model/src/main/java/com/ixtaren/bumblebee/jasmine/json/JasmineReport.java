/*
 * Gson target for a Jasmine JSON report. Gson fills these fields by name from the keys noOfSpecs,
 * suites and screenshotPath.
 */
package com.ixtaren.bumblebee.jasmine.json;

import java.util.ArrayList;
import java.util.List;

public class JasmineReport {

    private int noOfSpecs;
    /**
     * Starts empty, so a report whose JSON has no suites key yields an empty list rather than
     * null.
     */
    private List<Suite> suites = new ArrayList<Suite>();
    private String screenshotPath;

    public int getNoOfSpecs() {
        return noOfSpecs;
    }

    public void setNoOfSpecs(int noOfSpecs) {
        this.noOfSpecs = noOfSpecs;
    }

    public List<Suite> getSuites() {
        return suites;
    }

    public void setSuites(List<Suite> suites) {
        this.suites = suites;
    }

    public String getScreenshotPath() {
        return screenshotPath;
    }

    public void setScreenshotPath(String screenshotPath) {
        this.screenshotPath = screenshotPath;
    }

}
