/*
 * Holds the URLs of one BrowserStack automation session as Gson fills them from JSON: logs maps by
 * its field name, while public_url and video_url are mapped through SerializedName.
 */
package com.ixtaren.bumblebee.annotations.browserstack;

import com.google.gson.annotations.SerializedName;

public class Session {

    /**
     * Read as a single string, which BrowserStackTestMetadata turns into at most one log URL.
     */
    private String logs;
    @SerializedName("public_url")
    private String publicUrl;
    @SerializedName("video_url")
    private String videoUrl;

    public String getLogs() {
        return logs;
    }

    public void setLogs(String logs) {
        this.logs = logs;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
