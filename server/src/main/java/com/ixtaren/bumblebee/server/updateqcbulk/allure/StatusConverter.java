/*
 * Maps Allure result statuses onto the model's status values for test steps through one fixed
 * lookup table, and any status outside that table becomes N_A.
 */
package com.ixtaren.bumblebee.server.updateqcbulk.allure;

import com.google.common.collect.ImmutableMap;

import io.qameta.allure.entity.Status;

import java.util.Map;

public enum StatusConverter {

	THE_INSTANCE;
	
	/** The status map. */
	private static final Map<Status, com.ixtaren.bumblebee.model.Status> STATUS_MAP = ImmutableMap.<Status, com.ixtaren.bumblebee.model.Status>builder()
								.put(Status.BROKEN, 	com.ixtaren.bumblebee.model.Status.FAILED)
								.put(Status.FAILED, 	com.ixtaren.bumblebee.model.Status.FAILED)
								.put(Status.PASSED, 	com.ixtaren.bumblebee.model.Status.PASSED)
								.put(Status.SKIPPED, 	com.ixtaren.bumblebee.model.Status.NO_RUN)
								.put(Status.UNKNOWN, 	com.ixtaren.bumblebee.model.Status.N_A)
								.build();
	
	/**
	 * Converts Allure status to the Bumblebee's Status
	 *
	 * @param allureStatus 	the allure status
	 * @return the converted status
	 */
	public com.ixtaren.bumblebee.model.Status convert(final Status allureStatus) {
		// BROKEN and FAILED both map to FAILED, so a broken step reads as a plain failure; SKIPPED
		// becomes NO_RUN.
		final com.ixtaren.bumblebee.model.Status status = STATUS_MAP.get(allureStatus);
		// A null or unmapped status yields N_A instead of null.
		return status != null ? status : com.ixtaren.bumblebee.model.Status.N_A;
	}
}
