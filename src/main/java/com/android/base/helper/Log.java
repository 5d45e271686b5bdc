/*
 * Logging to Android's Log; String.valueOf makes a null message log as "null".
 */
package com.android.base.helper;

public class Log {

    private static final String TAG = "Log";

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
