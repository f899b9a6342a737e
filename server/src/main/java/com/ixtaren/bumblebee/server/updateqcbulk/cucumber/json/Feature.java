/*
 * Gson-mapped feature entry of a Cucumber JSON report: the source uri, description, feature-level
 * tags and the elements (scenarios or backgrounds) it contains. Fields that the JSON omits stay
 * null, so callers must check the lists before iterating.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feature extends BaseObject{
    
    @SerializedName("elements")
    private List<Element> elements;
    
    @SerializedName("tags")
    private List<Tag> tags;
    
    @SerializedName("uri")
    private String uri;
    
    @SerializedName("description")
    private String description;

    public List<Element> getElements() {
        return elements;
    }

    public String getUri() {
        return uri;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public final List<Tag> getTags() {
        return tags;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }

    public final void setElements(List<Element> elements) {
        this.elements = elements;
    }

    public final void setTags(List<Tag> tags) {
        this.tags = tags;
    }
    
    
}
