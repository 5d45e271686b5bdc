package com.android.base.net;

import android.content.Context;

import com.android.base.application.BaseApp;
import com.android.base.utils.Str;

/**
 * API addresses. The base address comes from the system property "api.host" when set, else from
 * the app's string resource "api_host". Both environments use that setting.
 */
public class Host {

    private static String currentEnv = "production";

    public static void setCurrentEnv(String env) {
        currentEnv = env;
    }

    public static String currentEnv() {
        return currentEnv;
    }

    /**
     * Always ends with "/".
     */
    public static String apiBase() {
        String host = System.getProperty("api.host");
        if (Str.empty(host)) {
            Context context = BaseApp.instance();
            host = context.getString(context.getResources().getIdentifier("api_host", "string", context.getPackageName()));
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static String apiHit() {
        return apiBase() + "hit";
    }
}
