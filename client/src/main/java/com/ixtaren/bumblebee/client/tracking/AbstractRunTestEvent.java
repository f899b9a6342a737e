/*
 * Holds the event name, client type and parameter map that callers read through the Event getters.
 * Each public constructor builds the map in one of two fixed shapes, run metrics or a single
 * error. Subclasses supply the event name.
 */
package com.ixtaren.bumblebee.client.tracking;

import com.ixtaren.bumblebee.tracking.ClientType;
import com.ixtaren.bumblebee.tracking.EventName;

import java.util.Map;

import jersey.repackaged.com.google.common.collect.ImmutableMap;

/**
 * Model for tracking test execution
 */
public abstract class AbstractRunTestEvent implements Event {

    private final EventName eventName;
    private final ClientType clientType;
    /**
     * Built once as an ImmutableMap, so callers of getParameters receive this same map and cannot
     * modify it.
     */
    private final Map<String, ?> parameters;

    /**
     * Success shape, with keys tests_run, duration and return_code; the duration is kept in
     * milliseconds as passed in.
     */
    public AbstractRunTestEvent(EventName eventName, ClientType clientType, int numberOfTests, int returnCode, long durationMillisec) {
        this(
            eventName,
            clientType,
            ImmutableMap.<String, Object>builder()
                .put("tests_run", numberOfTests)
                .put("duration", durationMillisec)
                .put("return_code", returnCode).build()
        );
    }

    /**
     * Failure shape, holding only an error entry; the ImmutableMap builder throws
     * NullPointerException if error is null.
     */
    public AbstractRunTestEvent(EventName eventName, ClientType clientType, String error) {
        this(
            eventName,
            clientType,
            ImmutableMap.<String, String>builder()
                .put("error", error).build()
        );
    }

    private AbstractRunTestEvent(EventName eventName, ClientType clientType, Map<String, ?> parameters) {
        this.eventName = eventName;
        this.clientType = clientType;
        this.parameters = parameters;
    }

    @Override
    public EventName getEventName() {
        return eventName;
    }

    @Override
    public ClientType getClientType() {
        return clientType;
    }

    @Override
    public Map<String, ?> getParameters() {
        return parameters;
    }
}
