// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http.impl;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * An HTTP session (cookies kept between calls). Failures, non-2xx replies (unless acceptAnyStatus)
 * and handler exceptions are thrown as ClientException.
 */
public interface HttpClientWrapper extends AutoCloseable {
    void executeRequest(HttpUriRequest request, boolean acceptAnyStatus);

    <T, E extends Exception> T executeRequest(HttpUriRequest request, boolean acceptAnyStatus, Function<HttpResponse, T, E> handler);

    @Override
    void close();
}
