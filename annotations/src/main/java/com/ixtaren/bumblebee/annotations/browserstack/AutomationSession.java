/*
 * Wraps the single nested object that Gson reads from the JSON key automation_session into a
 * Session.
 */
package com.ixtaren.bumblebee.annotations.browserstack;

import com.google.gson.annotations.SerializedName;

public class AutomationSession {
    
    @SerializedName("automation_session")
    private Session sessionContents;

    public Session getSessionContents() {
        return sessionContents;
    }

    public void setSessionContents(Session sessionContents) {
        this.sessionContents = sessionContents;
    }
    
}
