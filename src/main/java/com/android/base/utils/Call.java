/*
 * No-argument callback; RecyclerView's load-more trigger runs one.
 */
package com.android.base.utils;

public interface Call {
    void back();
}
