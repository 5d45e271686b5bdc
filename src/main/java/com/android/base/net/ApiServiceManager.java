package com.android.base.net;

import com.android.base.net.converter.CoohuaGsonConverterFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit services against Host.apiBase(). A new base address builds a new Retrofit.
 */
public class ApiServiceManager {

    private static ApiServiceManager instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private ApiServiceManager(String baseUrl) {
        this.baseUrl = baseUrl;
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

    public static synchronized ApiServiceManager instance() {
        String base = Host.apiBase();
        if (instance == null || !instance.baseUrl.equals(base)) {
            instance = new ApiServiceManager(base);
        }
        return instance;
    }

    public <T> T getApiService(Class<T> service) {
        return retrofit.create(service);
    }
}
