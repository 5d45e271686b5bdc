package com.android.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.base.application.BaseApp;

/**
 * The app's SharedPreferences. A Rememberable is stored as JSON under its rememberKey().
 */
public class Pref {

    private static SharedPreferences pref() {
        BaseApp app = BaseApp.instance();
        return app.getSharedPreferences(app.getPackageName() + "_pref", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor edit() {
        return pref().edit();
    }

    public static String get(String key) {
        return get(key, null);
    }

    public static String get(String key, String def) {
        return pref().getString(key, def);
    }

    public static int getInt(String key, int def) {
        return pref().getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return pref().getBoolean(key, def);
    }

    public static Rememberable remember(Rememberable r) {
        edit().putString(r.rememberKey(), Json.gson().toJson(r)).apply();
        return r;
    }

    public static Rememberable forget(Rememberable r) {
        edit().remove(r.rememberKey()).apply();
        return r;
    }

    /**
     * Restores what remember() stored for the class (its rememberKey() is the class name), or
     * null when nothing is stored.
     */
    public static <T> T remembered(Class<T> clazz) {
        String json = get(clazz.getName());
        if (json == null) return null;
        return Json.gson().fromJson(json, clazz);
    }

    public interface Rememberable {
        Rememberable remember();

        Rememberable forget();

        String rememberKey();
    }
}
