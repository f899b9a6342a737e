/*
 * Gson-mapped table row of a step: its cell values and the text of its comments.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Row {

    @SerializedName("cells")
    private List<String> cells;
    
    /**
     * The JSON holds comment objects, not strings, and CommentsAdapter reduces each one to its
     * "value" text.
     */
    @SerializedName("comments")
    @JsonAdapter(CommentsAdapter.class)
    List<String> comments;

    public List<String> getCells() {
        return cells;
    }
    
    public List<String> getComments() {
        return comments;
    }

    public void setCells(List<String> cells) {
        this.cells = cells;
    }

    public void setComments(List<String> comments) {
        this.comments = comments;
    }
}
