package com.bravatro.huankuaizou.controller;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.android.base.controller.BaseActivity;
import com.android.base.helper.Pref;
import com.android.base.helper.Toast;
import com.bravatro.huankuaizou.controller.splash.Splash;

/**
 * The launcher. It starts with the splash, telling it whether this is the first start after
 * install (a stored flag, cleared on the first start).
 */
public class MainActivity extends BaseActivity {

    public static final long EXIT_INTERVAL = 2000;

    public long lastBackTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isFirstInstall = Pref.getBoolean("first_install", true);
        if (isFirstInstall) {
            Pref.edit().putBoolean("first_install", false).apply();
        }
        navigator().open(Splash.nevv(isFirstInstall));
    }

    /**
     * The first press only tells how to leave; a second one within 2 s finishes.
     */
    public void tryFinish() {
        long now = SystemClock.elapsedRealtime();
        if (lastBackTime > 0 && now - lastBackTime < EXIT_INTERVAL) {
            finish();
        } else {
            lastBackTime = now;
            Toast.show("再按一次退出程序");
        }
    }
}
