/*
 * Tracking event for a UFT test run. Both constructors fix the name to UFT_TEST_RUN; one records
 * test count, return code and duration, the other only an error message.
 */
package com.ixtaren.bumblebee.client.tracking;

import com.ixtaren.bumblebee.tracking.ClientType;
import com.ixtaren.bumblebee.tracking.EventName;

/**
 * Model for tracking test execution
 */
public class RunUftTestEvent extends AbstractRunTestEvent {

    public RunUftTestEvent(ClientType clientType, int numberOfTests, int returnCode, long durationMillisec) {
        super(EventName.UFT_TEST_RUN, clientType, numberOfTests, returnCode, durationMillisec);
    }

    public RunUftTestEvent(ClientType clientType, String error) {
        super(EventName.UFT_TEST_RUN, clientType, error);
    }
}
