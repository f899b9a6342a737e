package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of a feature or scenario, e.g. "@smoke".
 */
public class Tag {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
