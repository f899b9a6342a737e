/*
 * Three ways a run can be executed: local, scheduled or remote.
 */
package com.ixtaren.bumblebee.client.api;

public enum AlmRunMode {
    LOCAL,
    SCHEDULED,
    REMOTE
}
