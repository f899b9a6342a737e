/*
 * Queues an extended update for offline processing instead of uploading in the calling thread. It
 * stores the ALM credentials and the temporary directory path in a base record wrapped by an
 * extended record, then marks the directory to be preserved. It then submits a task that later
 * runs the synchronous uploader. The caller gets back at once a response flagged offline, whose
 * message is formatted from the URL template and the base record id.
 */
package com.ixtaren.bumblebee.server.extupdate.upload;

import com.ixtaren.bumblebee.model.ExportMode;
import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.extupdate.AttachmentsProvider;
import com.ixtaren.bumblebee.server.offline.OfflineExtendedUpdateAttachmentsProviderFactory;
import com.ixtaren.bumblebee.server.offline.OfflineExtendedUpdateTask;
import com.ixtaren.bumblebee.server.offline.OfflineTasksQueue;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

import java.text.MessageFormat;
import java.util.Date;

public class AsyncExtProjectUploader implements ExtProjectUploader {

    private final OfflineTasksQueue offlineQueue;
    private final OfflineUpdateExtendedRepository extOfflineRepository;
    private final OfflineUpdateBaseRepository baseOfflineRepository;
    /**
     * Handed to each queued task, which does the actual upload later.
     */
    private final ExtProjectUploader syncUploader;

    public AsyncExtProjectUploader(OfflineTasksQueue offlineQueue,
            OfflineUpdateExtendedRepository extOfflineRepository,
            OfflineUpdateBaseRepository baseOfflineRepository,
            ExtProjectUploader syncUploader) {
        this.offlineQueue = offlineQueue;
        this.extOfflineRepository = extOfflineRepository;
        this.baseOfflineRepository = baseOfflineRepository;
        this.syncUploader = syncUploader;
    }

    @Override
    public Project uploadReport(Project project, String offlineUrlTemplate, AttachmentsProvider attachmentsProvider,
            TemporaryDirectory tempDirectory) {
        OfflineUpdateBaseRecord base = new OfflineUpdateBaseRecord();
        base.setAlmDomain(project.getDomain());
        base.setAlmPassword(project.getPassword());
        base.setAlmProject(project.getProject());
        base.setAlmUrl(project.getUrl());
        base.setAlmUser(project.getUser());
        // The absolute path lets the queued task find the files after this request has returned.
        base.setTemporaryDirectory(tempDirectory.getTempDirectory().getAbsolutePath());
        base.setCreated(new Date());
        base.setExportMode(ExportMode.FULL.toString());
        OfflineUpdateExtendedRecord extended = new OfflineUpdateExtendedRecord();
        extended.setBaseRecord(base);
        // The id used in the response message is read only after this save.
        extOfflineRepository.save(extended);
        // Must be set before submission: the queued task reads this directory after the caller has
        // closed it.
        tempDirectory.setCloseBehavior(TemporaryDirectory.CloseBehavior.PRESERVE);
        try {
            offlineQueue.submit(new OfflineExtendedUpdateTask(extended, baseOfflineRepository, syncUploader, OfflineExtendedUpdateAttachmentsProviderFactory.THE_INSTANCE));
        } catch (Exception ex) {
            // Any queue failure surfaces as BumblebeeException, carrying the original message and
            // cause.
            throw new BumblebeeException("Could not submit extended update offline task: " + ex.getMessage(), ex);
        }
        Project response = new Project();
        response.setOffline(true);
        // Template "status/{0}" with id 1234 yields "status/1234"; passing a String avoids
        // MessageFormat's number grouping, which would give "1,234".
        response.setMessage(MessageFormat.format(offlineUrlTemplate, String.valueOf(base.getId())));
        return response;
    }
}
