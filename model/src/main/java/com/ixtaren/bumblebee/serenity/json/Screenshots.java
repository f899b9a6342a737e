package com.ixtaren.bumblebee.serenity.json;

import com.google.gson.annotations.SerializedName;

/**
 * A screenshot taken at a step; the file lies next to the report.
 */
public class Screenshots {

    @SerializedName("screenshot")
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
