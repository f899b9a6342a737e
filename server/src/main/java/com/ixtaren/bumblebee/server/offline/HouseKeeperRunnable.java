/*
 * Deletes offline update records older than a cut-off, bulk records first and extended ones
 * second, each list fetched from its repository and removed record by record. Which records count
 * as obsolete for a given number of days is decided by the repositories' getObsoleteRecords.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.entity.OfflineUpdateBulkRecord;
import com.ixtaren.bumblebee.server.entity.OfflineUpdateExtendedRecord;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HouseKeeperRunnable implements Runnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(HouseKeeperRunnable.class);

	private final int numberOfDays;
	private final OfflineUpdateBulkRepository bulkUpdateRepository;
	private final OfflineUpdateExtendedRepository extUpdateRepository;

	public HouseKeeperRunnable(int numberOfDays, OfflineUpdateBulkRepository bulkUpdateRepository, OfflineUpdateExtendedRepository extUpdateRepository) {
		this.numberOfDays = numberOfDays;
		this.bulkUpdateRepository = bulkUpdateRepository;
		this.extUpdateRepository = extUpdateRepository;
	}

	@Override
	public void run() {
		// Catching here keeps the scheduled job alive, since an exception escaping a fixed-rate
		// task cancels its later runs; a failure in the bulk pass skips the extended pass until
		// the next run.
		try {
			LOGGER.debug("Fetching obsolete records. Cut-off days: " + numberOfDays);
			deleteBulkRecords();
			deleteExtRecords();
		} catch (Exception e) {
			LOGGER.error("Exception during housekeeping: " + e.getMessage(), e);
		}
	}

	private void deleteExtRecords() {
		final List<OfflineUpdateExtendedRecord> obsoleteRecords = extUpdateRepository.getObsoleteRecords(numberOfDays);
		// A null list is treated the same as an empty one.
		if (obsoleteRecords == null || obsoleteRecords.isEmpty()) {
			LOGGER.debug("No obsolete extended records -> nothing to delete");
		} else {
			// Deletes in parallel on the common fork-join pool, so order is not kept and log lines
			// interleave.
			obsoleteRecords.parallelStream().forEach(r -> {
				LOGGER.debug("Deleting extended update record with id: " + r.getId());
				extUpdateRepository.delete(r);
			});
		}

	}

	private void deleteBulkRecords() {
		final List<OfflineUpdateBulkRecord> obsoleteRecords = bulkUpdateRepository.getObsoleteRecords(numberOfDays);
		if (obsoleteRecords == null || obsoleteRecords.isEmpty()) {
			LOGGER.debug("No obsolete bulk records -> nothing to delete");
		} else {
			obsoleteRecords.parallelStream().forEach(r -> {
				LOGGER.debug("Deleting bulk update record with id: " + r.getId());
				bulkUpdateRepository.delete(r);
			});
		}
	}
}
