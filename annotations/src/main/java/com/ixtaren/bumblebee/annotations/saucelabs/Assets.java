/*
 * A Gson-mapped holder for the assets listed for a Sauce Labs job: logs, video and screenshots.
 */
package com.ixtaren.bumblebee.annotations.saucelabs;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Assets {

    @SerializedName("sauce-log")
    private String sauceLog;
    private String video;
    @SerializedName("selenium-log")
    private String seleniumLog;
    /**
     * A JSON array of strings, one entry per screenshot.
     */
    private List<String> screenshots;
    @SerializedName("automator.log")
    private String automatorLog;

    public String getSauceLog() {
        return sauceLog;
    }

    public void setSauceLog(String sauceLog) {
        this.sauceLog = sauceLog;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getSeleniumLog() {
        return seleniumLog;
    }

    public void setSeleniumLog(String seleniumLog) {
        this.seleniumLog = seleniumLog;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<String> screenshots) {
        this.screenshots = screenshots;
    }

    public String getAutomatorLog() {
        return automatorLog;
    }

    public void setAutomatorLog(String automatorLog) {
        this.automatorLog = automatorLog;
    }
}
