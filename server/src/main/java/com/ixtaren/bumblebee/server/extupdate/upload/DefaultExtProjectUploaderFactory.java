/*
 * Spring service that builds one synchronous and one asynchronous uploader once, at construction.
 * For each request it hands out one of the two, chosen by the project's offline flag.
 */
package com.ixtaren.bumblebee.server.extupdate.upload;

import com.ixtaren.bumblebee.model.Project;
import com.ixtaren.bumblebee.server.offline.OfflineTasksQueue;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;

import org.springframework.stereotype.Service;

@Service
public class DefaultExtProjectUploaderFactory implements ExtProjectUploaderFactory {

    private final ExtProjectUploader syncUploader;
    private final ExtProjectUploader asyncUploader;

    public DefaultExtProjectUploaderFactory(OfflineTasksQueue offlineQueue,
            OfflineUpdateExtendedRepository extOfflineRepository,
            OfflineUpdateBaseRepository baseOfflineRepository,
            UploadStatisticService uploadStatsService) {
        this.syncUploader = new SyncExtProjectUploader(uploadStatsService);
        // The async uploader wraps this same sync instance, so both paths end in the same upload
        // code and statistics service.
        this.asyncUploader = new AsyncExtProjectUploader(offlineQueue, extOfflineRepository, baseOfflineRepository, syncUploader);
    }

    @Override
    public ExtProjectUploader create(Project project) {
        // Returns shared instances rather than new ones: offline true picks the queue-backed
        // uploader, false the blocking one.
        return project.isOffline() ? asyncUploader : syncUploader;
    }
}
