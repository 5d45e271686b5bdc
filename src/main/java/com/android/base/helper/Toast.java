/*
 * Short and long toasts shown with the application context.
 */
package com.android.base.helper;

import android.os.Handler;
import android.os.Looper;

import com.android.base.application.BaseApp;

/**
 * Shows a short text message; callable from any thread.
 */
public class Toast {

    public static void show(String msg) {
        show(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, android.widget.Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        Runnable r = () -> android.widget.Toast.makeText(BaseApp.instance(), msg, duration).show();
        // A toast must be created on a thread with a looper; main-thread calls show at once, and
        // other threads post to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
