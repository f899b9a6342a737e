package com.ixtaren.bumblebee.server.extupdate.upload;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

/**
 * Uploads project to ALM. Allows to perform upload asynchronously.
 * It returns {@link com.ixtaren.bumblebee.model.Project} multifunction DTO.
 */
public interface ExtProjectUploader {

    /**
     * offlineUrlTemplate is a MessageFormat pattern. The async implementation fills {0} with the
     * stored record id.
     */
    Project uploadReport(Project project, String offlineUrlTemplate,
                         AttachmentsProvider attachmentsProvider, TemporaryDirectory tempDirectory);
}
