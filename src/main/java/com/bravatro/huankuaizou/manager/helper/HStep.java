/*
 * Keeps one process-wide link to TodayStepService and caches today's step count for callers.
 * bindService starts the binding, throttled to one attempt per two seconds; WalkEarnConn stores
 * the service, registers onStepChangeCall and reads the count when connected, and clears the
 * service and rebinds when disconnected. onStepChangeCall updates currentStep and forwards it to
 * listeners added with addOnStepChangeCall. getCurrentStep and setTodayStep use the service when
 * bound and otherwise trigger a rebind, leaving currentStep as the fallback value.
 */
package com.bravatro.huankuaizou.manager.helper;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.base.application.BaseApp;
import com.android.base.helper.Toast;
import com.android.base.utils.Arr;
import com.coohua.stepcounter.OnStepChangedCall;
import com.coohua.stepcounter.TodayStepService;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class HStep {
    public TodayStepService todayStepService;

    private HStep() {}

    /**
     * When unbound this returns the last cached count, 0 before any update, and reports the gap to
     * CrashReport.
     */
    public int getCurrentStep() {
        if (todayStepService != null) {
            currentStep = todayStepService.getCurrentStep();
        }else {
            // 可能 服务断开了， 此时重连，获取步数。
            bindService();
            CrashReport.postCatchedException(new Exception("todayStepService is null, getCurrentStep "+currentStep));
        }
        return currentStep;
    }


    /**
     * The value is cached first so getCurrentStep returns it while unbound; once
     * onServiceConnected runs, the cache is replaced by the service's own count.
     */
    public void setTodayStep(int todayStep) {
        this.currentStep = todayStep;
        if (todayStepService != null) {
            todayStepService.setTodayStep(todayStep);
        }else {
            bindService();
            // 可能 服务断开了， 此时重连，然后把步数设置给他。
            CrashReport.postCatchedException(new Exception("todayStepService is null, setTodayStep "+currentStep));
        }
    }
    public List<OnStepChangedCall> stepChangeCallList;
    public int currentStep;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that happen once across threads.
     */
    public static class Holder {
        public static final HStep INSTANCE = new HStep();
    }

    public static HStep getInstance() {
        return Holder.INSTANCE;
    }

    public WalkEarnConn walkEarnConn = new WalkEarnConn();

    public class WalkEarnConn implements ServiceConnection {
        private WalkEarnConn() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder ibinder) {
            try {
                // A binder that is not TodayStepService.MyBinder throws ClassCastException, which
                // the catch turns into a toast and a crash report.
                todayStepService = ((TodayStepService.MyBinder) ibinder).getService();
                todayStepService.onStepChangedCall(onStepChangeCall);
                currentStep = todayStepService.getCurrentStep();
            }catch (Exception e) {
                Toast.show("当前设备不支持此功能");
                CrashReport.postCatchedException(new Exception("当前设备不支持此功能 "+e.getMessage()));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            todayStepService = null;

            // Zeroing the timestamp lets the immediate rebind pass the two-second throttle.
            lastBindServiceTime = 0;
            bindService();
        }
    }

    public long lastBindServiceTime;

    public void bindService() {
        long currentTimeMillis = System.currentTimeMillis();
        // Attempts within 2000 ms of the last one are dropped; the first call passes because
        // lastBindServiceTime starts at 0.
        if (currentTimeMillis - lastBindServiceTime > 2000) {
            lastBindServiceTime = currentTimeMillis;
            if (walkEarnConn == null) {
                walkEarnConn = new WalkEarnConn();
                CrashReport.postCatchedException(new Exception("walkEarnConn is null, getCurrentStep "+currentStep));
            }

            if (BaseApp.instance() != null) {
                BaseApp.instance().bindService(new Intent(BaseApp.instance(), TodayStepService.class), walkEarnConn, Service.BIND_AUTO_CREATE);
            }else {
                CrashReport.postCatchedException(new Exception("App.instance is null "+ currentStep));
            }
        }
    }

    public void unBindService() {
        if (walkEarnConn != null) {
            BaseApp.instance().unbindService(walkEarnConn);
            todayStepService = null;
        }
    }

    /**
     * Runs on each service update; null entries in the listener list are skipped.
     */
    public OnStepChangedCall onStepChangeCall = new OnStepChangedCall() {
        @Override
        public void onStepChanged(int currentStep) {
            HStep.this.currentStep = currentStep;
            if (Arr.any(stepChangeCallList)) {
                for (OnStepChangedCall onStepChangedCall : stepChangeCallList) {
                    if (onStepChangedCall != null) {
                        onStepChangedCall.onStepChanged(HStep.this.currentStep);
                    }
                }
            }

        }
    };

    /**
     * Null and already-present listeners are ignored; returns this so calls can be chained.
     */
    public HStep addOnStepChangeCall(OnStepChangedCall call) {
        if (call == null) return this;
        if (stepChangeCallList == null) {
            stepChangeCallList = new ArrayList<>();
        }
        if (!stepChangeCallList.contains(call)) {
            stepChangeCallList.add(call);
        }
        return this;
    }

    public void removeOnStepChangeCall(OnStepChangedCall onStepChangedCall) {
        if (stepChangeCallList != null) {
            stepChangeCallList.remove(onStepChangedCall);
        }
    }

    /**
     * Nulls the list after clearing; addOnStepChangeCall recreates it when a listener is next
     * added.
     */
    public void clearOnStepChangeCall() {
        if (stepChangeCallList != null) {
            stepChangeCallList.clear();
            stepChangeCallList = null;
        }
    }
}
