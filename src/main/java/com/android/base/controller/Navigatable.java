package com.android.base.controller;

/**
 * A page that can open another page on top of itself and close itself.
 */
public interface Navigatable {
    void open(BaseFragment fragment);

    void close();
}
