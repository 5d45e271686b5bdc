/*
 * Parses a response body with a Gson TypeAdapter and rejects any content left after the first JSON
 * value. When the parsed value is a BaseResponse whose code is not 0, it throws a ServerException
 * that carries that code, the message and the address held in the shared ThreadLocal.
 */
package com.android.base.net.converter;

import com.android.base.net.BaseResponse;
import com.android.base.net.exception.ServerException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a JSON answer. An envelope whose code is not 0 fails with a ServerException that carries
 * the code, the message and the address that the interceptor recorded for this request.
 */
public final class CoohuaGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    /**
     * The ThreadLocal is read on the thread that runs convert, so it yields whatever was stored
     * for that thread, or null if nothing was.
     */
    private final ThreadLocal<String> url;

    CoohuaGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, ThreadLocal<String> url) {
        this.gson = gson;
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        T result;
        try {
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            result = adapter.read(jsonReader);
            // A body such as {"code":0}{"code":1} parses the first object and then fails here on
            // the second.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // The body is closed whether or not parsing throws.
            value.close();
        }
        // Only BaseResponse results are checked, and other types pass through unchanged;
        // {"code":3,"message":"x"} throws ServerException(3, "x", address), while code 0 returns
        // the parsed object.
        if (result instanceof BaseResponse && ((BaseResponse) result).code != 0) {
            BaseResponse response = (BaseResponse) result;
            throw new ServerException(response.code, response.message, url.get());
        }
        return result;
    }
}
