package com.ixtaren.bumblebee.server.util;

import java.util.function.Supplier;

/**
 * A value computed on the first get() and kept.
 */
public class LazyInit<T> {

    private final Supplier<T> supplier;
    private volatile boolean initialized;
    private T value;

    public LazyInit(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = supplier.get();
                    initialized = true;
                }
            }
        }
        return value;
    }
}
