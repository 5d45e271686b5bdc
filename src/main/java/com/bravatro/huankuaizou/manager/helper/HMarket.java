package com.bravatro.huankuaizou.manager.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.base.application.BaseApp;

/**
 * Markets the app is published in. The channel is the manifest meta-data "CHANNEL"; a market
 * whose channel starts with "noad" does not allow ads at start. Without a channel ads are shown.
 */
public class HMarket {

    public static boolean isNoAdMarket() {
        String channel = channel();
        return channel != null && channel.startsWith("noad");
    }

    private static String channel() {
        Context app = BaseApp.instance();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
