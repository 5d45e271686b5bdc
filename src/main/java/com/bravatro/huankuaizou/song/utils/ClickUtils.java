package com.bravatro.huankuaizou.song.utils;

import android.os.SystemClock;

public class ClickUtils {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True for a click at least MIN_CLICK_DELAY_TIME after the last accepted one (shared by all
     * callers); a faster one returns false and is not recorded.
     */
    public static boolean isNoFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClickTime && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
