/*
 * Fixed configuration values as a Spring component: five offline threads, cut-offs of 30 and 5
 * days, and a 120-minute (two-hour) housekeeping interval.
 */
package com.ixtaren.bumblebee.server.config;

import org.springframework.stereotype.Component;

@Component
public class DumbBumblebeeConfiguration implements BumblebeeConfiguration {
    @Override
    public int getOfflineThreadsNumber() {
        return 5;
    }

    @Override
    public int getOfflineCutOffDays() {
        return 30;
    }

    @Override
    public long getHouseKeeperIntervalMinutes() {
        return 120;
    }

    @Override
    public int getUploadStatisticsCutOffDays() {
        return 5;
    }
}
