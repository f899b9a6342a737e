package com.ixtaren.bumblebee.serenity.json;

public class UserStory {

    /**
     * The story's package path, e.g. "features.search".
     */
    private String path;

    public String getPath() {
        return path;
    }
}
