/*
 * Builds one Retrofit instance against Host.apiBase() on the first call to instance(), and creates
 * API interfaces from it. The interceptor on the OkHttp client is taken from the same converter
 * factory that parses bodies, and calls are adapted to RxJava 2 types.
 */
package com.android.base.net;

import com.android.base.net.converter.CoohuaGsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit services against Host.apiBase().
 */
public class ApiServiceManager {

    private static ApiServiceManager instance;

    private final Retrofit retrofit;

    private ApiServiceManager(String baseUrl) {
        CoohuaGsonConverterFactory factory = CoohuaGsonConverterFactory.create();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(factory.getCustomIntercepter())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The base address is read only here, once, so a change to it after the first call is not
     * picked up.
     */
    public static synchronized ApiServiceManager instance() {
        if (instance == null) {
            instance = new ApiServiceManager(Host.apiBase());
        }
        return instance;
    }

    /**
     * Each call asks Retrofit for a new implementation of the interface.
     */
    public <T> T getApiService(Class<T> service) {
        return retrofit.create(service);
    }
}
