/*
 * One Jasmine spec: a description and screenshot names, whose list starts empty rather than null
 * when the input omits it.
 */
package com.ixtaren.bumblebee.jasmine.json;

import java.util.ArrayList;
import java.util.List;

public class Spec {

    private String description;
    private List<String> screenShots = new ArrayList<String>();

    public String getDescription() {
        return description;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }
}
