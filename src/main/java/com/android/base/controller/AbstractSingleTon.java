package com.android.base.controller;

import android.os.Bundle;

/**
 * Lazily built single instance: the first getInstance() builds it with newObj.
 */
public abstract class AbstractSingleTon<T> {
    private T instance;

    public abstract T newObj(Bundle bundle);

    public synchronized T getInstance() {
        if (instance == null) {
            instance = newObj(null);
        }
        return instance;
    }
}
