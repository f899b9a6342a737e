/*
 * Converts a Step into a model TestStep by copying name, actual, expected, description, status and
 * parameters one field at a time. Each attached File becomes an Attachment built from the file's
 * name alone, so its directory path is dropped.
 */
package com.ixtaren.bumblebee.annotations.util;

import com.ixtaren.bumblebee.model.Attachment;
import com.ixtaren.bumblebee.model.TestStep;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum StepToTestStepConverter {

    THE_INSTANCE;

    public TestStep convert(Step step) {
        TestStep testStep = new TestStep();
        testStep.setName(step.getName());
        testStep.setActualValue(step.getActual());
        testStep.setDescription(step.getDescription());
        testStep.setExpectedValue(step.getExpected());
        testStep.setStatus(step.getStatus());
        testStep.setParameters(step.getParameters());
        List<File> files = step.getAttachments();
        List<Attachment> attachments = new ArrayList<Attachment>(files.size());
        for (File file : files) {
            // The name is passed as both arguments, so two files with the same name in different
            // directories produce identical attachments.
            attachments.add(new Attachment(file.getName(), file.getName()));
        }
        testStep.setAttachments(attachments);
        return testStep;
    }
}
