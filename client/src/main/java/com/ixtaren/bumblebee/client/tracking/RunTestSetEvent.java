/*
 * Tracking event for a test set run. Both constructors fix the name to TEST_SET_RUN; one records
 * test count, return code and duration, the other only an error message.
 */
package com.ixtaren.bumblebee.client.tracking;

import com.ixtaren.bumblebee.tracking.ClientType;
import com.ixtaren.bumblebee.tracking.EventName;

/**
 * Model for tracking test execution
 */
public class RunTestSetEvent extends AbstractRunTestEvent {

    public RunTestSetEvent(ClientType clientType, int numberOfTests, int returnCode, long durationMillisec) {
        super(EventName.TEST_SET_RUN, clientType, numberOfTests, returnCode, durationMillisec);
    }

    public RunTestSetEvent(ClientType clientType, String error) {
        super(EventName.TEST_SET_RUN, clientType, error);
    }
}
