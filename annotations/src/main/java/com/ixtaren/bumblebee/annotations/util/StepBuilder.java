/*
 * Builds a Step through chained setters. The constructor creates the step and registers it with
 * the given TestContext at once, so the context holds it even if build is never called. Each
 * setter changes that same instance and returns the builder.
 */
package com.ixtaren.bumblebee.annotations.util;

import com.ixtaren.bumblebee.model.Status;

public class StepBuilder {

    private final Step testStep;

    StepBuilder(String name, TestContext stepsHolder) {
        testStep = new Step(name);
        stepsHolder.addStep(testStep);
    }

    public StepBuilder description(String description) {
        testStep.setDescription(description);
        return this;
    }

    public StepBuilder actual(String actual) {
        testStep.setActual(actual);
        return this;
    }

    public StepBuilder expected(String expected) {
        testStep.setExpected(expected);
        return this;
    }

    public StepBuilder status(Status status) {
        testStep.setStatus(status);
        return this;
    }

    public Step build() {
        return testStep;
    }
}
