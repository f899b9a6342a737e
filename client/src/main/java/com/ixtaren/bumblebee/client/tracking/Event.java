/*
 * Read-only view of a tracked event: its name, client type and parameter map.
 */
package com.ixtaren.bumblebee.client.tracking;

import com.ixtaren.bumblebee.tracking.ClientType;
import com.ixtaren.bumblebee.tracking.EventName;

import java.util.Map;

/**
 * Model of the tracked event
 */
public interface Event {

    EventName getEventName();

    ClientType getClientType();

    Map<String, ?> getParameters();

}
