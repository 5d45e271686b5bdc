package com.android.base.jsbridge;

/**
 * Answer to one message of the page: data goes back to the page's callback.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
