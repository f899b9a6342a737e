package com.ixtaren.bumblebee.server.extupdate;

import com.ixtaren.bumblebee.server.model.Project;

/**
 * The parameter is fully qualified because the client DTO and the returned server model are both
 * named Project.
 */
public interface ProjectModelCreator {
    /**
     * Converts {@code project} to model used by {@link com.ixtaren.bumblebee.server.alm.ProjectUploader}.
     * @param project   project configuration and data
     * @param offlineUrlFormat  url format for {@link java.text.MessageFormat#format(String, Object...)} to create asynchronous upload operation URL
     *                          inside {@code project}.
     * @return  model compatible with
     *          {@link com.ixtaren.bumblebee.server.alm.ProjectUploader#upload(com.ixtaren.bumblebee.server.model.Project)} method.
     */
    Project<?> create(com.ixtaren.bumblebee.model.Project project, String offlineUrlFormat);
}
