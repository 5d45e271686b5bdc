/*
 * Callback that receives one value of type T.
 */
package com.android.base.utils;

public interface DCall<T> {
    void back(T t);
}
