package com.ixtaren.bumblebee.client.tracking;

import com.ixtaren.bumblebee.client.api.BumblebeeApi;
import com.ixtaren.bumblebee.client.utils.BuildLogger;
import com.ixtaren.bumblebee.tracking.EventModel;

/**
 * Class for tracking events in Bumblebee
 */
public class Tracker {

    private final BumblebeeApi api;

    public Tracker(BumblebeeApi api) {
        this.api = api;
    }

    /**
     * Sends to BB Server Event Model
     * @param event event
     * @param logger logger
     */
    public void track(Event event, BuildLogger logger) {
        // Any exception while sending is logged and swallowed, so a tracking failure never stops
        // the caller's build.
        try {
            api.trackAction(new EventModel(event.getEventName(), event.getClientType(), event.getParameters()));
        } catch (Exception ex) {
            // Passes the exception as well, so its stack trace is logged alongside the message.
            logger.error("Could not send event: " + event.getEventName().getEventName() + ", error: " + ex.getMessage(), ex);
        }
    }

}
