/*
 * Settings for offline thread count, cut-off periods in days, and the housekeeping interval in
 * minutes.
 */
package com.ixtaren.bumblebee.server.config;

public interface BumblebeeConfiguration {

    int getOfflineThreadsNumber();

    int getOfflineCutOffDays();

    long getHouseKeeperIntervalMinutes();

    int getUploadStatisticsCutOffDays();
}
