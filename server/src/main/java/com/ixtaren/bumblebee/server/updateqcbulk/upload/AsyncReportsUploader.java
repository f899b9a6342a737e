/*
 * Defers a bulk report upload instead of running it within the request. It reads the reports and
 * attachments, stores the ALM connection, folder, format and defect settings as an offline bulk
 * record, and queues an offline task that is given that record and the wrapped synchronous
 * uploader. The caller gets an UploadResult at once with only a duration and an offline URL built
 * from the base record id, so its processed cases list stays empty. The temporary directory is set
 * to be kept after the request, because its path is stored in the record for the later task.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.upload;

import com.ixtaren.bumblebee.model.DefectsSettings;
import com.ixtaren.bumblebee.server.alm.defect.DefectUtils;
import com.ixtaren.bumblebee.server.entity.CustomField;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.exception.BumblebeeException;
import com.ixtaren.bumblebee.server.offline.OfflineBulkUpdateTask;
import com.ixtaren.bumblebee.server.offline.OfflineTasksQueue;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.updateqcbulk.BulkUpdateParameters;
import com.ixtaren.bumblebee.server.util.AttachmentsProvider;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class AsyncReportsUploader implements ReportsUploader{
    /**
     * Used when the request gives no offline URL format; {0} is replaced by the base record id.
     */
    private static final String FALLBACK_OFFLINE_FORMAT = "Offline record ID: {0}";
    private final OfflineUpdateBaseRepository baseRepository;
    private final OfflineUpdateBulkRepository repository;
    private final OfflineTasksQueue offlineQueue;
    private final ReportsUploader syncReportsUploader;

    public AsyncReportsUploader(OfflineUpdateBaseRepository baseRepository,
                                OfflineUpdateBulkRepository repository,
                                OfflineTasksQueue offlineQueue,
                                ReportsUploader syncReportsUploader) {
        this.baseRepository = baseRepository;
        this.repository = repository;
        this.offlineQueue = offlineQueue;
        this.syncReportsUploader = syncReportsUploader;
    }

    @Override
    public UploadResult uploadReport(BulkUpdateParameters updateParameters, AttachmentsProvider attachmentProvider,
                                     TemporaryDirectory tempDirectory) {
        // The measured duration covers only preparing and queueing the record, not the later ALM
        // upload.
        long startTime = System.currentTimeMillis();
        try {
            // load reports and attachments now, before the upload is deferred to the offline task
            attachmentProvider.getReports();
            attachmentProvider.getAttachments();
        } catch (Exception ex) {
            throw new BumblebeeException("Could not get attachments from the request: " + ex.getMessage(), ex);
        }
        OfflineUpdateBaseRecord baseRecord = new OfflineUpdateBaseRecord();
        baseRecord.setAlmUrl(updateParameters.getUrl());
        baseRecord.setAlmDomain(updateParameters.getDomain());
        baseRecord.setAlmProject(updateParameters.getProject());
        baseRecord.setAlmUser(updateParameters.getUser());
        // The password is stored in the encrypted form supplied by the parameters.
        baseRecord.setAlmPassword(updateParameters.getEncryptedPassword());
        baseRecord.setCreated(new Date());
        baseRecord.setTemporaryDirectory(tempDirectory.getTempDirectory().getAbsolutePath());
        baseRecord.setExportMode(updateParameters.getMode());
        OfflineUpdateBulkRecord bulkRecord = new OfflineUpdateBulkRecord();
        bulkRecord.setBaseRecord(baseRecord);
        // The format is stored by its string form.
        bulkRecord.setFormat(updateParameters.getFormat().toString());
        bulkRecord.setOverwriteRuns(updateParameters.isOverwriteRuns());
        bulkRecord.setTestLab(updateParameters.getTestLabDirectory());
        bulkRecord.setTestPlan(updateParameters.getTestPlanDirectory());
        bulkRecord.setTestSet(updateParameters.getTestSet());
        // Each extra request parameter becomes one custom field; if a name has several values,
        // only one of them is kept.
        Map<String, String> otherParams = updateParameters.getOtherParameters().toSingleValueMap();
        bulkRecord.setCustomfields(otherParams.entrySet().stream()
                                           .map(entry -> {
                                               CustomField customField = new CustomField();
                                               customField.setName(entry.getKey());
                                               customField.setValue(entry.getValue());
                                               return customField;
                                           }).collect(Collectors.toList()));
        DefectsSettings defectsSettings = updateParameters.getDefectsSettings();
        // Without defect settings the record's defect fields stay unset, and no defect property
        // strings are built.
        if (defectsSettings != null) {
            bulkRecord.setDefectCreatePolicy(defectsSettings.getCreatePolicy());
            bulkRecord.setDefectCreateStatus(defectsSettings.getCreateStatus());
            bulkRecord.setDefectReopenStatus(defectsSettings.getReopenStatus());
            bulkRecord.setDefectResolveStatus(defectsSettings.getResolveStatus());
            bulkRecord.setDefectSeverity(defectsSettings.getSeverity());
            bulkRecord.setDefectResolvePolicy(defectsSettings.getResolvePolicy());
            bulkRecord.setDefectCreateProperties(
                    DefectUtils.parametersToString(defectsSettings.getCreateProperties()));
            bulkRecord.setDefectReopenProperties(
                    DefectUtils.parametersToString(defectsSettings.getReopenProperties()));
            bulkRecord.setDefectResolveProperties(
                    DefectUtils.parametersToString(defectsSettings.getResolveProperties()));
        }
        // The record is saved before the task is queued, and the base record id used for the
        // offline URL is read only after this save.
        repository.save(bulkRecord);
        // The directory must outlive this request, since the task works from the stored directory
        // path later.
        tempDirectory.setCloseBehavior(TemporaryDirectory.CloseBehavior.PRESERVE);
        try {
            // If submission fails, the record is already saved and the directory already kept; the
            // error is rethrown as a BumblebeeException.
            offlineQueue.submit(new OfflineBulkUpdateTask(bulkRecord, syncReportsUploader, baseRepository));
        } catch (Exception ex) {
            throw new BumblebeeException("Could not submit bulk update offline task: " + ex.getMessage(), ex);
        }
        UploadResult result = new UploadResult();
        result.setDuration(System.currentTimeMillis() - startTime);
        String offlineUrlFormat = updateParameters.getOfflineUrlFormat();
        result.setOfflineUrl(MessageFormat.format(StringUtils.isNotEmpty(offlineUrlFormat) ? offlineUrlFormat : FALLBACK_OFFLINE_FORMAT,
                                                  String.valueOf(baseRecord.getId())));
        return result;
    }
}
