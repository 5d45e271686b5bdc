package com.android.base.application;

import android.app.Application;

import com.android.base.net.Host;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Application template: onCreate keeps the instance, runs initCurrent(), starts crash reporting,
 * then init(). onTerminate runs tini().
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initCurrent();
        // Crash reports go to the app's own server; the address must be set before init.
        CrashReport.setServerUrl(Host.apiBase() + "bugly");
        CrashReport.initCrashReport(this, buglyAppId(), isDebug());
        init();
    }

    @Override
    public void onTerminate() {
        tini();
        super.onTerminate();
    }

    public abstract String buglyAppId();

    public abstract void init();

    public abstract void initCurrent();

    public abstract boolean isDebug();

    public abstract void tini();

    public abstract String getApplicationId();
}
