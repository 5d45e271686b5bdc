package com.android.base.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Retrofit converter factory backed by one Gson instance. It also owns an interceptor, and the
 * request address that interceptor records is read by the response converter of that request.
 */
public final class CoohuaGsonConverterFactory extends Converter.Factory {
    /**
     * Per thread: a call runs its interceptors and converts its answer on one thread, so each
     * request reads the address that it recorded itself.
     */
    public final ThreadLocal<String> url = new ThreadLocal<>();
    public CustomIntercepter CustomIntercepter = new CustomIntercepter();
    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static CoohuaGsonConverterFactory create() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static CoohuaGsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new CoohuaGsonConverterFactory(gson);
    }

    public final Gson gson;

    public CoohuaGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public CustomIntercepter getCustomIntercepter() {
        return CustomIntercepter;
    }

    /**
     * Records host + path of the current request so the response converter can report it.
     */
    public class CustomIntercepter implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            URL url = new URL(request.url().toString());
            // Set before proceed, so it holds this request's address even when proceed throws.
            // getPath drops the query, so host h with /a/b?x=1 stores "h/a/b".
            CoohuaGsonConverterFactory.this.url.set(url.getHost() + url.getPath());
            return chain.proceed(request);
        }
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                   Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CoohuaGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                     Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Retrofit builds this converter once per service method, so it reads the address when a
        // response is converted, not when it is built.
        return new CoohuaGsonResponseBodyConverter<>(gson, adapter, url);
    }
}
