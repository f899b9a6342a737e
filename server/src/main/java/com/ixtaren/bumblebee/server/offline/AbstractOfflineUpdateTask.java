/*
 * Runs one stored offline update request and records its outcome on the request's base record.
 * run() stamps and saves the start time, hands the work to the subclass's executeTask along with a
 * TemporaryDirectory over the base record's folder, then stamps and saves the end time whether or
 * not the work succeeded. A failure's message and stack trace are stored on the base record
 * instead of being rethrown, so exceptions are logged rather than passed to the executor thread.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBaseRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateRecord;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBaseRepository;
import com.ixtaren.bumblebee.server.util.TemporaryDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for tasks that perform offline updates of ALM/QC projects.
 *
 * @param <T>
 *            the type of record that contains the parameters for an update
 *            request
 */
public abstract class AbstractOfflineUpdateTask<T extends OfflineUpdateRecord> implements OfflineTask {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractOfflineUpdateTask.class);

	private final T record;
	private final OfflineUpdateBaseRepository baseRepository;

	public AbstractOfflineUpdateTask(T record, OfflineUpdateBaseRepository baseRepository) {
		this.record = record;
		this.baseRepository = baseRepository;
	}

	@Override
	public void run() {
		final Long recordId = record.getId();
		try {
			final OfflineUpdateBaseRecord baseRecord = record.getBaseRecord();
			LOGGER.info("Processing {} record: {}, base record: {}", record.getTypeName(), recordId, baseRecord.getId());
			File tempFolder = new File(baseRecord.getTemporaryDirectory());
			// Opened with PRESERVE so the uploaded files survive closing unless the work below
			// finishes normally.
			try (TemporaryDirectory tempDir = new TemporaryDirectory(tempFolder, TemporaryDirectory.CloseBehavior.PRESERVE)) {
				try {
					baseRecord.setProcessingStarted(new Date());
					baseRepository.save(baseRecord);
					executeTask(record, baseRepository, tempDir);
					// Reached only when executeTask returns without throwing, so a failed run
					// keeps its files on disk.
					tempDir.setCloseBehavior(TemporaryDirectory.CloseBehavior.DELETE);
				} catch (Exception ex) {
					LOGGER.error("Error during offline processing: " + ex.getMessage(), ex);
					baseRecord.setError(ex.getMessage() + "\n" + ExceptionUtils.getStackTrace(ex));
				} finally {
					LOGGER.debug("Marking record as processed: {}", record.getId());
					baseRecord.setProcessingEnded(new Date());
					baseRepository.save(baseRecord);
				}
			} catch (IOException ex) {
				LOGGER.error("Could not delete temporary directory: " + ex.getMessage(), ex);
			}
		} catch (Exception ex) {
			LOGGER.error("Could not process record: " + recordId + ", error: " + ex.getMessage(), ex);
		}
	}

	protected T getRecord() {
		return record;
	}

	protected abstract void executeTask(T record, OfflineUpdateBaseRepository baseRepository, TemporaryDirectory tempDirectory) throws Exception;
}
