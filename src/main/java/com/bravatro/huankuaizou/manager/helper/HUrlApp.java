package com.bravatro.huankuaizou.manager.helper;

import com.android.base.net.Host;
import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.application.App;

/**
 * Urls of the app's H5 pages, carrying the user's identity so the page can call the api.
 * Short paths are pages under "h5/" of the api host.
 */
public class HUrlApp {

    /**
     * Adds env, os, pkgId, userId, accessKey and appVersion to url.
     */
    public static HUrl withDefaultHUrl(String url) {
        return HUrl.with(url)
                .putEnv()
                .putOs()
                .putPkgId()
                .putUserId()
                .put("accessKey", App.user().getAccessKey())
                .put("appVersion", BuildConfig.VERSION_NAME);
    }

    public static String withDefault(String url) {
        return withDefaultHUrl(url).toUrl();
    }

    /**
     * "mall.html" gives apiBase + "h5/mall.html" with the default parameters.
     */
    public static String withDefaultForShort(String path) {
        return withDefault(Host.apiBase() + "h5/" + (path.startsWith("/") ? path.substring(1) : path));
    }

    /**
     * The health-walk pages also take the flag telling which part to show.
     */
    public static String withHealthWalk(String url, int flag) {
        return withDefaultHUrl(url).put("healthWalk", flag).toUrl();
    }
}
