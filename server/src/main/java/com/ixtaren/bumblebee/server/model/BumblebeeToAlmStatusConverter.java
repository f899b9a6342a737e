/*
 * Maps a report status onto the same-named ALM REST status, through a single enum constant used as
 * a shared, stateless converter: callers go through THE_INSTANCE.convert, and each of the six
 * listed report statuses gets exactly one ALM counterpart.
 */
package com.ixtaren.bumblebee.server.model;

import com.ixtaren.alm.rest.dto.Status;

public enum BumblebeeToAlmStatusConverter {
    THE_INSTANCE;

    public Status convert(com.ixtaren.bumblebee.model.Status bbeStatus) {
        // The explicit check gives a null input a clear message before the switch is reached.
        if (bbeStatus == null) {
            throw new NullPointerException("Status is null");
        }

        Status status;

        switch (bbeStatus) {
            case BLOCKED: {
                status = Status.BLOCKED;
                break;
            }
            case FAILED: {
                status = Status.FAILED;
                break;
            }
            case N_A: {
                status = Status.N_A;
                break;
            }
            case NO_RUN: {
                status = Status.NO_RUN;
                break;
            }
            case NOT_COMPLETED: {
                status = Status.NOT_COMPLETED;
                break;
            }
            case PASSED: {
                status = Status.PASSED;
                break;
            }
            // A report constant not listed above ends here and fails loudly, so convert never
            // returns null.
            default:
                throw new IllegalArgumentException("Could not find ALM status for: " + bbeStatus);
        }

        return status;
    }
}
