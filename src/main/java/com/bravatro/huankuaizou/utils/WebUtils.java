/*
 * Hands a url to whichever installed app can view it, from outside any Activity.
 */
package com.bravatro.huankuaizou.utils;

import android.content.Intent;
import android.net.Uri;

import com.android.base.application.BaseApp;

public class WebUtils {

    /**
     * Opens the url in the phone's browser.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the start comes from the application instance, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure, such as no app able to open the url, is printed and swallowed.
            BaseApp.instance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
