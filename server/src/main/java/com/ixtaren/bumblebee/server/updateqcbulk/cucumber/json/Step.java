/*
 * Gson-mapped step of a Cucumber report: its result, embedded attachments, output lines and table
 * rows. It also holds nested before and after step lists of the same Step type. Every list stays
 * null when the JSON omits it.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Step extends BaseObject{
    
    @SerializedName("result")
    private Result result;
    
    @SerializedName("embeddings")
    private List<Embedding> embeddings;
    
    @SerializedName("output")
    private List<String> output;
    
    @SerializedName("rows")
    private List<Row> rows;
    
    @SerializedName("before")
    private List<Step> before;  
    
    @SerializedName("after")
    private List<Step> after;

    public Result getResult() {
        return result;
    }

    public List<Embedding> getEmbeddings() {
        return embeddings;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setEmbeddings(List<Embedding> embeddings) {
        this.embeddings = embeddings;
    }

    public List<String> getOutput() {
        return output;
    }

    public void setOutput(List<String> output) {
        this.output = output;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    public List<Step> getBefore() {
        return before;
    }

    public void setBefore(List<Step> before) {
        this.before = before;
    }

    public List<Step> getAfter() {
        return after;
    }

    public void setAfter(List<Step> after) {
        this.after = after;
    }

  
}
