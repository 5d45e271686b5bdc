/*
 * One shared Gson instance; Gson is thread-safe, so callers reuse it.
 */
package com.android.base.helper;

import com.google.gson.Gson;

public class Json {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
