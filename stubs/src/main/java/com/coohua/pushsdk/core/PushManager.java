// Stand-in for the maker's push SDK: keeps the alias and tag the device is bound to; it talks to no
// push server.
package com.coohua.pushsdk.core;

import android.content.Context;

public class PushManager {
    private static String alias;
    private static String tag;

    public static void bindAll(Context context, String alias, String tag) {
        PushManager.alias = alias;
        PushManager.tag = tag;
    }
}
