/*
 * A runnable that removes upload statistic rows older than a set number of days. The day count and
 * repository are fixed at construction, and each run asks the repository for the obsolete rows and
 * then deletes them. It can be run repeatedly, and a run that finds nothing only logs and returns.
 */
package com.ixtaren.bumblebee.server.statistic;

import com.ixtaren.bumblebee.server.entity.UploadStatisticRecord;
import com.ixtaren.bumblebee.server.repository.UploadStatisticRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsHouseKeeperRunnable implements Runnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(StatisticsHouseKeeperRunnable.class);

    private final int numberOfDays;
    private final UploadStatisticRepository uploadStatsRepo;

    public StatisticsHouseKeeperRunnable(int numberOfDays, UploadStatisticRepository uploadStatsRepo) {
        this.numberOfDays = numberOfDays;
        this.uploadStatsRepo = uploadStatsRepo;
    }

    @Override
    public void run() {
        LOGGER.debug("Cleaning obsolete records from upload statistic table. Cut-off days number {}", numberOfDays);
        List<UploadStatisticRecord> obsoleteRecords = uploadStatsRepo.getObsoleteRecords(numberOfDays);
        // A null result is handled the same as an empty list, so the repository may return either.
        if (obsoleteRecords == null || obsoleteRecords.isEmpty()) {
            LOGGER.debug("No obsolete records were found");
            return;
        }
        // The size is taken before deleting so that the log line reports how many rows were
        // removed.
        int size = obsoleteRecords.size();
        // Deletes each row individually through the repository, spread across a parallel stream.
        obsoleteRecords.parallelStream().forEach(r -> uploadStatsRepo.delete(r));
        LOGGER.debug("Deleted {} obsolete update statistic records", size);
    }

}
