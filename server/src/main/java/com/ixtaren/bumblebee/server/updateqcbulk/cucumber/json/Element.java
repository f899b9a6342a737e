/*
 * Gson-mapped scenario or background entry holding its own step list, optional before and after
 * step lists, and tags. getAllSteps merges the three lists in before, main, after order and fills
 * in names for steps that arrive without one. Those names are written into the Step objects
 * themselves, so they stay set after the call.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.cucumber.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Element extends BaseObject{
    public static final String SCENARIO_TYPE = "scenario";
    public static final String BACKGROUND_TYPE = "background"; 
    
    @SerializedName("type")
    private String type;
    
    @SerializedName("steps")
    private List<Step> steps;
    
    @SerializedName("before")
    private List<Step> before;
    
    @SerializedName("after")
    private List<Step> after;
    
    @SerializedName("description")
    private String description;
    
    @SerializedName("tags")
    private List<Tag> tags;

    public String getType() {
        return type;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    public List<Step> getBefore() {
        return before;
    }

    public void setBefore(List<Step> before) {
        this.before = before;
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

    public final void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public final List<Step> getAfter() {
        return after;
    }

    public final void setAfter(List<Step> after) {
        this.after = after;
    }
    
    /**
     * Any of the three lists may be null or empty and is then left out, so an element with no
     * steps yields an empty list, never null. The returned list is new, but it holds the same Step
     * objects as this element.
     */
    public List<Step> getAllSteps() {
        List<Step> allSteps = new ArrayList<>();
        addStepsIfNotEmpty(allSteps, before, "before");
        addStepsIfNotEmpty(allSteps, steps, "unnamed");
        addStepsIfNotEmpty(allSteps, after, "after");
        
        return allSteps;
    }
    
    private void addStepsIfNotEmpty(List<Step> allSteps, List<Step> stepsToAdd, String defaultStepPrefix) {
        if (stepsToAdd != null && !stepsToAdd.isEmpty()) {
            for (int i=0; i<stepsToAdd.size(); i++) {
                Step step = stepsToAdd.get(i);
                // A name is the prefix plus the step's position in its own list, with 0 left out.
                // Nameless steps at positions 0, 1 and 2 of before become "before", "before1" and
                // "before2". A step that already has a name keeps it and still uses up its
                // position.
                if (step.getName() == null && defaultStepPrefix != null) {
                    step.setName(defaultStepPrefix + (i > 0 ? i : ""));
                }
                allSteps.add(step);
            }
        }
    }
        
}
