package com.bravatro.huankuaizou.remote.loader;

import com.android.base.net.ApiServiceManager;
import com.android.base.net.Host;

/**
 * Common part of the loaders: the Retrofit services and the full address of an api path.
 */
public abstract class BaseLoader {

    protected <T> T getService(Class<T> service) {
        return ApiServiceManager.instance().getApiService(service);
    }

    protected String api(String path) {
        return url(path);
    }

    protected String apiMiddle(String path) {
        return url(path);
    }

    protected String apiRecommend(String path) {
        return url(path);
    }

    /**
     * All services live on the one API host; a leading "/" of path is dropped, so
     * "/a/b" and "a/b" give the same address.
     */
    private static String url(String path) {
        return Host.apiBase() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
