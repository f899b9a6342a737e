/*
 * Carries a status fixed at construction and a reason that stays null until setReason is called.
 */
package com.ixtaren.bumblebee.annotations.browserstack;

/**
 * Gson body of a BrowserStack session status update.
 */
public class Status {

    private final String status;
    private String reason;

    public Status(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
