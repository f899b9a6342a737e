/*
 * Holds a test's attachments and steps in two final lists with no setters. Callers fill them
 * through the live references the getters return.
 */
package com.ixtaren.bumblebee.annotations.testng;

import com.ixtaren.bumblebee.annotations.util.Step;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TestResource {
    private final List<File> attachments = new ArrayList<>();
    private final List<Step> steps = new ArrayList<>();

    public List<File> getAttachments() {
        return attachments;
    }

    public List<Step> getTestSteps(){
        return steps;
    }

}
