package com.ixtaren.bumblebee.client.utils.action;

import java.io.Serializable;

/**
 * How often a failed action is tried again, and how long to wait: the interval is multiplied by
 * the factor after every retry.
 */
public class RetrySettings implements Serializable {

    private static final long serialVersionUID = 3046146383416302733L;

    private final int retryAttempts;

    private final int retryIntervalSeconds;

    private final double retryIntervalMultiplyFactor;

    public RetrySettings(int retryAttempts, int retryIntervalSeconds, double retryIntervalMultiplyFactor) {
        this.retryAttempts = retryAttempts;
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.retryIntervalMultiplyFactor = retryIntervalMultiplyFactor;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public int getRetryIntervalSeconds() {
        return retryIntervalSeconds;
    }

    public double getRetryIntervalMultiplyFactor() {
        return retryIntervalMultiplyFactor;
    }
}
