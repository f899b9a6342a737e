/*
 * Spring singleton that schedules two periodic cleanup jobs on a shared scheduler, one for expired
 * offline update records and one for expired upload statistics. Both jobs use the same interval
 * from the configuration but separate cut-off ages; start() must be called to schedule them, and
 * stop() cancels them when the context closes.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.config.BumblebeeConfiguration;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateBulkRepository;
import com.ixtaren.bumblebee.server.repository.OfflineUpdateExtendedRepository;
import com.ixtaren.bumblebee.server.repository.UploadStatisticRepository;
import com.ixtaren.bumblebee.server.statistic.StatisticsHouseKeeperRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class HouseKeeper {

	private static final Logger LOGGER = LoggerFactory.getLogger(HouseKeeper.class);

	@Autowired
	private OfflineUpdateBulkRepository bulkUpdateRepository;
	@Autowired
	private OfflineUpdateExtendedRepository extUpdateRepository;
	@Autowired
	private BumblebeeConfiguration configuration;

    @Autowired
    private UploadStatisticRepository uploadStatisticRepository;

	/**
	 * One thread serves both jobs, so they never run at the same time and a slow run delays the
	 * other.
	 */
	private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);

	/**
	 * Not called automatically; calling it twice schedules each job a second time.
	 */
	public void start() {
		long interval = configuration.getHouseKeeperIntervalMinutes();
		int cutOffDays = configuration.getOfflineCutOffDays();
		LOGGER.info("Starting offline records housekeeper service: invocation interval: " + interval + " minute(s), cut-off days: " + cutOffDays);
		// An initial delay of 0 runs the first pass at once; a non-positive interval makes
		// scheduleAtFixedRate throw IllegalArgumentException.
		executorService.scheduleAtFixedRate(new HouseKeeperRunnable(cutOffDays, bulkUpdateRepository, extUpdateRepository), 0, interval, TimeUnit.MINUTES);

        int uploadStatsCutOffDays = configuration.getUploadStatisticsCutOffDays();
        LOGGER.info("Starting upload statistic records housekeepr service: invocation interval: {} minute(s), cut-off days: {}", interval, uploadStatsCutOffDays);
        // Reuses the offline interval; only the cut-off age differs.
        executorService.scheduleAtFixedRate(new StatisticsHouseKeeperRunnable(uploadStatsCutOffDays, uploadStatisticRepository), 0, interval, TimeUnit.MINUTES);
	}

	/**
	 * Stops both jobs and the pool thread when the application context closes.
	 */
	@PreDestroy
	public void stop() {
		executorService.shutdownNow();
	}
}
