/*
 * Deprecated event names, each carrying display text that is used for storage and lookup.
 */
package com.ixtaren.bumblebee.tracking;

@Deprecated
public enum EventName {

    TEST_SET_RUN("Test set run"),
    UFT_TEST_RUN("UFT test run");

    private final String eventName;

    private EventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The lookup matches the display text exactly and with case, not the constant name. "Test set
     * run" gives TEST_SET_RUN, while "TEST_SET_RUN" or null throws.
     */
    public static EventName fromString(String eventName) {
        for (EventName event : values()) {
            if (event.eventName.equals(eventName)) {
                return event;
            }
        }
        throw new IllegalArgumentException("Cannot find EventName for: " + eventName);
    }
}
