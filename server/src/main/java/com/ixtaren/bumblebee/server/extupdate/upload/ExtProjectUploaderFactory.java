package com.ixtaren.bumblebee.server.extupdate.upload;

import com.ixtaren.bumblebee.model.Project;

/**
 * Produces instance of {@link ExtProjectUploader} used to upload project to ALM.
 */
public interface ExtProjectUploaderFactory {

    /**
     * The default implementation picks an uploader from the project's offline flag.
     */
    ExtProjectUploader create(Project project);
}
