package com.android.base.net;

import com.android.base.application.BaseApp;
import com.android.base.utils.Str;
import com.bravatro.huankuaizou.R;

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
            host = BaseApp.instance().getString(R.string.api_host);
        }
        return host.endsWith("/") ? host : host + "/";
    }

    public static String apiHit() {
        return apiBase() + "hit";
    }
}
