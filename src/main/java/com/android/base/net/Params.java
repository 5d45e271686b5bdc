package com.android.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters for a @QueryMap / @FieldMap.
 */
public class Params {

    private final Map<String, Object> params = new HashMap<>();

    public static Params instance() {
        return new Params();
    }

    /**
     * A null value is left out, since Retrofit rejects null map values.
     */
    public Params put(String key, Object value) {
        if (value != null) params.put(key, value);
        return this;
    }

    public Map<String, Object> params() {
        return params;
    }
}
