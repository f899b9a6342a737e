package com.ixtaren.bumblebee.client.utils.action;

/**
 * A failure that retrying cannot mend; RetryableAction passes it on at once.
 */
public class UnrecoverableException extends Exception {

    private static final long serialVersionUID = -4467131392404419311L;

    public UnrecoverableException(String message) {
        super(message);
    }
}
