package com.bravatro.huankuaizou.remote.base;

import com.android.base.utils.Str;
import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.application.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Identity headers of every request; the server finds the user by accessKey.
 */
public class Headers {

    public static Map<String, Object> headers() {
        User user = App.user();
        Map<String, Object> headers = new HashMap<>();
        // Header values may not be null, so a missing user or key is sent as "".
        headers.put("accessKey", user == null || Str.empty(user.getAccessKey()) ? "" : user.getAccessKey());
        headers.put("userId", user == null || Str.empty(user.getUserId()) ? "" : user.getUserId());
        headers.put("appVersion", BuildConfig.VERSION_NAME);
        headers.put("os", "android");
        return headers;
    }
}
