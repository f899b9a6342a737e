/*
 * A Jasmine suite: a description and its specs, in a list that starts empty so callers need no
 * null check.
 */
package com.ixtaren.bumblebee.jasmine.json;

import java.util.ArrayList;
import java.util.List;

public class Suite {

    private String description;
    private List<Spec> specs = new ArrayList<Spec>();

    public String getDescription() {
        return description;
    }

    public List<Spec> getSpecs() {
        return specs;
    }
}
