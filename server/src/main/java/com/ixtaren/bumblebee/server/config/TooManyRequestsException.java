/*
 * Unchecked exception. When it escapes a Spring MVC handler, the response is HTTP 429 with the
 * annotation's fixed reason text rather than this exception's message.
 */
package com.ixtaren.bumblebee.server.config;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(code = HttpStatus.TOO_MANY_REQUESTS, reason = "Basic license allows to upload only 500 tests per 24 hours")
public class TooManyRequestsException extends RuntimeException {

    private static final long serialVersionUID = -3925235319600533523L;

    public TooManyRequestsException(String message) {
        super(message);
    }
}
