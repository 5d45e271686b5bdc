package com.bravatro.huankuaizou.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravatro.huankuaizou.manager.helper.hit.HHit;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

/**
 * Tracks whether any activity is visible by counting starts minus stops, and calls the listener
 * only when that count crosses between zero and positive. Each foreground span is timed from the
 * start that made the app visible to the stop that hid it, then sent through HHit.appUse.
 */
public class HActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public int mActivityCount;
    public OnAppStatusListener mListener;
    public boolean mIsAppForeground;
    public long appStart;

    // 构造方法传入回调
    public HActivityLifecycle(OnAppStatusListener listener) {
        mListener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The increment runs before the check, so the first start takes the count from 0 to 1.
        mActivityCount++;
        // 值大于0时说明有Activity在前台显示，用于判断前后台
        if (mActivityCount > 0) {
            // 避免切换横竖屏等情况时错误的判断
            if (!mIsAppForeground) {
                // The flag keeps onFront and the appStart reset to the first start after a
                // background transition, even if several activities start in a row.
                mIsAppForeground = true;
                mListener.onFront();

                // 应用进入前台时间
                appStart = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count drops to zero only when the last visible activity stops.
        mActivityCount--;
        // 值小于等于0时说明Activity都不在前台显示，应用进入后台
        if (mActivityCount <= 0) {
            mIsAppForeground = false;
            long appEnd = System.currentTimeMillis();
            // If the last activity to stop is TTDelegateActivity (matched by simple class name),
            // onBack and the usage report are skipped. mIsAppForeground is already false, though,
            // so the next start resets appStart.
            if (activity.getClass().getSimpleName().equals(TTDelegateActivity.class.getSimpleName()))
                return;

            mListener.onBack();

            // Example: a start at 1000 ms and the final stop at 61000 ms give appUse(1000, 61000,
            // 60000).
            HHit.appUse(appStart, appEnd, appEnd - appStart);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 状态监听回调
     */
    public interface OnAppStatusListener {
        // 应用进入前台
        void onFront();

        // 应用进入后台
        void onBack();
    }
}
