// Stand-in for the ALM REST client library and the ALM server behind it (entities kept in memory).
package com.ixtaren.alm.rest.http.impl;

/** A response handler that may throw a checked exception. */
@FunctionalInterface
public interface Function<T, R, E extends Exception> {
    R apply(T t) throws E;
}
