package com.bravatro.huankuaizou.manager.helper;

import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.application.App;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a url from another one by setting query parameters. Parameters keep their order, a
 * key set twice keeps its first place with the last value, and a "#..." part stays at the end.
 */
public class HUrl {

    private final String base;
    private final String fragment;
    private final Map<String, String> params = new LinkedHashMap<>();

    private HUrl(String url) {
        int hash = url.indexOf('#');
        fragment = hash < 0 ? "" : url.substring(hash);
        String rest = hash < 0 ? url : url.substring(0, hash);
        int question = rest.indexOf('?');
        base = question < 0 ? rest : rest.substring(0, question);
        if (question >= 0) {
            for (String pair : rest.substring(question + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    public static HUrl with(String url) {
        return new HUrl(url);
    }

    /**
     * A null value is sent as "".
     */
    public HUrl put(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public HUrl putEnv() {
        return put("env", Api.currentEnv());
    }

    public HUrl putOs() {
        return put("os", "android");
    }

    public HUrl putPkgId() {
        return put("pkgId", BuildConfig.APPLICATION_ID);
    }

    public HUrl putUserId() {
        return put("userId", App.userId());
    }

    public HUrl replaceParam(String key, String value) {
        return put(key, value);
    }

    public String toUrl() {
        StringBuilder url = new StringBuilder(base);
        String separator = "?";
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = "&";
        }
        return url.append(fragment).toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
