/*
 * Connectivity check against a given context.
 */
package com.android.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    private final Context context;

    private Network(Context context) {
        this.context = context;
    }

    public static Network with(Context context) {
        return new Network(context);
    }

    /**
     * True when no network is connected.
     */
    public boolean isUnavailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True when the service is missing, no network is active, or the active one is not
        // connected yet.
        return info == null || !info.isConnected();
    }
}
