/*
 * A Spring service that builds one synchronous and one asynchronous uploader when it is
 * constructed, then hands out these same shared instances for every request, chosen by the
 * request's offline flag.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.bumblebee.server.offline.OfflineTasksQueue;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;

import org.springframework.stereotype.Service;

@Service
public class DefaultReportsUploaderFactory implements ReportsUploaderFactory {
    private final ReportsUploader syncUploader;
    private final ReportsUploader asyncUploader;

    DefaultReportsUploaderFactory(OfflineUpdateBaseRepository baseRepository,
                                  OfflineUpdateBulkRepository offlineUpdateBulkRepository,
                                  OfflineTasksQueue offlineQueue,
                                  UploadStatisticService uploadStatsService) {
        this.syncUploader = new SyncReportsUploader(uploadStatsService);
        // The async uploader wraps this same synchronous instance, so deferred uploads go through
        // the same statistics service.
        this.asyncUploader = new AsyncReportsUploader(baseRepository, offlineUpdateBulkRepository, offlineQueue, syncUploader);
    }

    @Override
    public ReportsUploader create(BulkUpdateParameters parameters) {
        // Offline requests get the deferring uploader; all other requests upload within the call.
        return parameters.isOffline() ? asyncUploader : syncUploader;
    }
}
