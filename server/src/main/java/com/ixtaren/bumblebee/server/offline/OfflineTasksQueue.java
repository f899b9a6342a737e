/*
 * Spring singleton that runs offline tasks on a fixed-size thread pool whose size comes from the
 * configuration. submit hands a task to the pool and returns at once; shutdown stops intake and
 * gives running work a bounded time to finish.
 */
package com.ixtaren.bumblebee.server.offline;

import com.ixtaren.bumblebee.server.config.BumblebeeConfiguration;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(scopeName = ConfigurableBeanFactory.SCOPE_SINGLETON)
public class OfflineTasksQueue {

	private static final Logger LOGGER = LoggerFactory.getLogger(OfflineTasksQueue.class);

	private final ExecutorService executor;

	public OfflineTasksQueue(BumblebeeConfiguration configuration) {
		final int numberOfThreads = configuration.getOfflineThreadsNumber();
		LOGGER.info("Starting up offline task queue with " + numberOfThreads + " threads");
		// A zero or negative thread count makes newFixedThreadPool throw IllegalArgumentException.
		executor = Executors.newFixedThreadPool(numberOfThreads);
	}

	public void submit(OfflineTask offlineTask) throws InterruptedException, ExecutionException {
		String taskId = offlineTask.getId();
		LOGGER.debug("Submitting task for execution: ID: " + taskId);
		executor.execute(offlineTask);
		// Logged right after handing over, so the task may still be queued or running.
		LOGGER.debug("Task has been processed: ID: " + taskId);
	}

	public void shutdown() {
		LOGGER.info("Terminating offline executor service");
		executor.shutdown();
		try {
			// After one minute the finally block falls back to shutdownNow, which interrupts
			// running tasks and drops unstarted ones.
			final long timeout = 1L;
			LOGGER.info("Waiting for " + timeout + " minute for termination");
			executor.awaitTermination(timeout, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for callers.
			Thread.currentThread().interrupt();
			LOGGER.error("Interrupted while teminating the offline executor service: " + e.getMessage(), e);
		} finally {
			if (!executor.isTerminated()) {
				LOGGER.warn("Forcibly terminating offline executor service");
				executor.shutdownNow();
			}
		}
	}
}
