/*
 * Gson reads a step with its description, result, exception, screenshots and child steps. A step's
 * children are TestStep objects again, so a tree of any depth is read in one pass.
 */
package com.ixtaren.bumblebee.serenity.json;

import java.util.List;

/**
 * A step of a Serenity outcome; steps nest through children.
 */
public class TestStep {

    private String description;
    private String result;
    private TestException exception;
    private List<Screenshots> screenshots;
    /**
     * Left null, not empty, when the key is absent, so code that walks the tree must check it;
     * screenshots behaves the same way.
     */
    private List<TestStep> children;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public TestException getException() {
        return exception;
    }

    public void setException(TestException exception) {
        this.exception = exception;
    }

    public List<Screenshots> getScreenshots() {
        return screenshots;
    }

    public List<TestStep> getChildren() {
        return children;
    }
}
