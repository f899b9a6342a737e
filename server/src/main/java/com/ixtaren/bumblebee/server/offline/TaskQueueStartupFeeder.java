/*
 * Hands every unprocessed bulk and extended update record to the offline task queue whenever
 * feedUnprocessedRecords is called. For each record it builds a task from that record, the shared
 * base repository and an uploader, and submits the task to the queue. The two synchronous
 * uploaders are built once after injection and then shared by every task this instance creates.
 * Bulk records are always fed before extended records.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.extupdate.upload.ExtProjectUploader;
import com.ixtaren.bumblebee.server.extupdate.upload.SyncExtProjectUploader;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;
import com.ixtaren.bumblebee.server.statistic.UploadStatisticService;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.ReportsUploader;
import com.ixtaren.bumblebee.server.updateqcbulk.upload.SyncReportsUploader;

import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class TaskQueueStartupFeeder {

	private static final Logger LOGGER = LoggerFactory.getLogger(TaskQueueStartupFeeder.class);

	@Autowired
	private OfflineUpdateBulkRepository bulkRepository;
	@Autowired
	private OfflineUpdateBaseRepository baseRepository;
	@Autowired
	private OfflineUpdateExtendedRepository extRepository;
	@Autowired
	private OfflineTasksQueue taskQueue;
	@Autowired
	private UploadStatisticService uploadStatsService;
	/**
	 * Shared by every bulk task submitted later; setReportsUploader can replace it.
	 */
	private ReportsUploader bulkReportsUploader;
	private ExtProjectUploader extProjectUploader;

	/**
	 * The uploaders need the injected statistics service, so they are built after injection.
	 */
	@PostConstruct
	void createUploaders() {
		bulkReportsUploader = new SyncReportsUploader(uploadStatsService);
		extProjectUploader = new SyncExtProjectUploader(uploadStatsService);
	}

	/**
	 * The two passes are independent: an empty or null bulk list returns early from its own method
	 * only, so extended records are still fed.
	 */
	public void feedUnprocessedRecords() {
		feedBulkRecords();
		feedExtendedRecords();
	}

	private void feedBulkRecords() {
		LOGGER.info("Feeding unprocessed bulk update records to offline queue");
		List<OfflineUpdateBulkRecord> unprocessedRecords = bulkRepository.getUnprocessedItems();
		// A null or empty result yields no tasks; only a debug line is logged.
		if (unprocessedRecords == null || unprocessedRecords.isEmpty()) {
			LOGGER.debug("No unprocessed bulk update records");
			return;
		}
		// Submissions run concurrently on the common fork-join pool, so the queue receives tasks
		// in no fixed order and taskQueue.submit is called from several threads at once. A failure
		// to submit one record is logged and does not stop the others.
		unprocessedRecords.parallelStream().forEach(record -> {
			try {
				LOGGER.debug("Submitting offline bulk update record: " + record.getId());
				taskQueue.submit(new OfflineBulkUpdateTask(record, bulkReportsUploader, baseRepository));
			} catch (Exception ex) {
				LOGGER.error("Could not submit an offline task for bulk update record: " + record.getId() + ", error: " + ex.getMessage(), ex);
			}
		});
	}

	private void feedExtendedRecords() {
		LOGGER.info("Feeding unprocessed extended update records to offline queue");
		List<OfflineUpdateExtendedRecord> unprocessedRecords = extRepository.getUnprocessedItems();
		if (unprocessedRecords == null || unprocessedRecords.isEmpty()) {
			LOGGER.debug("No unprocessed bulk update records");
			return;
		}
		unprocessedRecords.parallelStream().forEach(record -> {
			try {
				LOGGER.debug("Submitting offline bulk update record: " + record.getId());
				// Each extended task gets the base repository, the shared extended uploader and
				// the single attachments-provider factory instance.
				taskQueue.submit(new OfflineExtendedUpdateTask(record, baseRepository, extProjectUploader, OfflineExtendedUpdateAttachmentsProviderFactory.THE_INSTANCE));
			} catch (Exception ex) {
				LOGGER.error("Could not submit an offline task for bulk update record: " + record.getId() + ", error: " + ex.getMessage(), ex);
			}
		});
	}

	/**
	 * Replaces only the bulk uploader, and only for tasks created after the call, because each
	 * task captures the uploader when it is built. A value set before createUploaders runs is
	 * overwritten by it.
	 */
	void setReportsUploader(ReportsUploader reportsUploader) {
		this.bulkReportsUploader = reportsUploader;
	}
}
