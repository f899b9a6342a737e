package com.ixtaren.bumblebee.server.util;

import java.util.function.Supplier;

import com.google.common.base.Suppliers;

/**
 * A value computed on the first get() and kept.
 */
public class LazyInit<T> {

    private final Supplier<T> value;

    public LazyInit(Supplier<T> supplier) {
        this.value = Suppliers.memoize(supplier::get);
    }

    public T get() {
        return value.get();
    }
}
