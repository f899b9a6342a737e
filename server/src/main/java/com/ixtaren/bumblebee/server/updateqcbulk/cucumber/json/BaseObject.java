package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.SerializedName;

/**
 * Fields shared by features, elements and steps of a Cucumber JSON report. Fields absent from the
 * JSON stay null.
 */
public class BaseObject {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("keyword")
    private String keyword;

    @SerializedName("line")
    private int line;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLine() {
        return line;
    }
}
