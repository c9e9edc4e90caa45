/*
 * Generic holder that pairs a provider name with the value it produced; both are fixed at
 * construction. Java serialization of an instance works only if the runtime value of T is itself
 * serializable.
 */
package com.norvatra.dragon.form.gson.data;

import java.io.Serializable;

/**
 * GSON version of provider output.
 */
public abstract class GSONAbstractDataProvider<T> implements Serializable {
    @SuppressWarnings("unused")
    private final String provider;
    @SuppressWarnings("unused")
    private final T value;

    public GSONAbstractDataProvider(String providerName, T providerValue) {
        provider = providerName;
        value = providerValue;
    }

    public String getProvider() {
        return provider;
    }
    public T getValue() {
        return value;
    }
}
