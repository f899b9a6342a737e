package com.ixtaren.bumblebee.server.model;

import com.ixtaren.bumblebee.model.Status;

import java.util.Date;
import java.util.List;

/**
 * Bumblebee report model interface. Represents a test step in ALM
 */
public interface TestStep extends HasMappings {
    /**
     * Returns the name of the test step
     *
     * @return name of the test step
     */
    String getName();

    /**
     * Returns the description of the test step
     *
     * @return description of the test step
     */
    String getDescription();

    /**
     * Returns type of the test step
     *
     * @return type of the test step
     */
    String getType();

    /**
     * Returns status of the test step
     *
     * @return status of the test step
     */
    Status getStatus();

    /**
     * Returns expected result of the test step
     *
     * @return expected result of the test step
     */
    String getExpected();

    /**
     * Returns actual result of the test step
     *
     * @return actual result of the test step
     */
    String getActual();

    /**
     * Returns the list of file attachments which belong to the test step
     *
     * @return list of file attachments
     */
    List<AttachmentFile> getAttachments();

    /**
     * Returns the step's execution time, the counterpart of TestCase.getExecutionTime. This
     * interface does not promise a non-null value, so callers should allow for null.
     */
    Date getExecutionTime();
}
