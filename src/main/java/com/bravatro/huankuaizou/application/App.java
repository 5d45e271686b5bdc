/*
 * Application subclass that builds process-wide state at start-up and exposes it through static
 * helpers. init() starts the device-identifier libraries, restores the cached User, creates the
 * notification channel, schedules InitializeService, configures RxJava, Glide and SensorsData,
 * then creates and binds the shared HStep. The static step helpers forward to hStep; while it is
 * null (before init() binds it, or after tini()) they post a caught exception to Bugly instead of
 * failing. The user-based helpers dereference user() without a null check, so they need init() to
 * have run and tini() not to have run.
 */
package com.bravatro.huankuaizou.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.android.base.application.BaseApp;
import com.android.base.application.PkgModifyManager;
import com.android.base.helper.HAppInitTime;
import com.android.base.helper.Log;
import com.android.base.helper.Pref;
import com.android.base.helper.RAMModels;
import com.android.base.net.Host;
import com.android.base.permission.HPermission;
import com.android.base.utils.Str;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bun.miitmdid.core.JLibrary;
import com.coohua.stepcounter.OnStepChangedCall;
import com.bravatro.huankuaizou.BuildConfig;
import com.bravatro.huankuaizou.component.service.InitializeService;
import com.bravatro.huankuaizou.manager.helper.Api;
import com.bravatro.huankuaizou.manager.helper.HLocation;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.bravatro.huankuaizou.support_tech.oaid.MiitHelper;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.plugins.RxJavaPlugins;

public class App extends BaseApp {

    /**
     * Set when the App class is first initialised, which happens before init() runs.
     */
    public static long createTime = System.currentTimeMillis();
    public static User user;
    public static HStep hStep;

    /**
     * When hStep is null the listener is dropped and only reported, so a caller registering before
     * init() or after tini() never receives step updates.
     */
    public static void addOnStepChangeCall(OnStepChangedCall onStepChangedCall) {
        if (hStep != null){
            hStep.addOnStepChangeCall(onStepChangedCall);
        }else {
            CrashReport.postCatchedException(new Exception("hStep is null addOnStepChangeCall" + instance()));
        }
    }

    /**
     * Releases the permission helper, the memory cache and the location listener only; the user
     * and hStep are left untouched.
     */
    public static void finish() {
        HPermission.release();
        RAMModels.getInstance().clear();
        HLocation.getInstance().removeOnGetLocationListener();
    }

    /**
     * Returns 0 when hStep is null, which callers cannot tell apart from a real count of zero.
     */
    public static int getCurrentStep() {
        if (hStep != null){
            return hStep.getCurrentStep();
        }
        CrashReport.postCatchedException(new Exception("hStep is null getCurrentStep" + instance()));
        return 0;
    }

    /**
     * True whenever the cached user has no wxCode, for example right after logout(), because
     * release() clears wxCode.
     */
    public static boolean isAnonymous() {
        return Str.empty(user().getWxCode());
    }

    public static boolean isRestrict() {
        return user().isRestricted();
    }

    /**
     * The same User object stays in the static field, so user() remains non-null after logout;
     * only its identity fields are cleared and its saved copy is removed.
     */
    public static void logout() {
        // user
        user().end();
        // position
        Pref.edit().remove("lbs_dayOfYear").apply();
        // installed app
        Pref.edit().remove("upload_apps_dayOfYear").apply();
        // memory cache clear
        RAMModels.getInstance().clear();
    }

    public static String mobile() {
        return user().getMobile();
    }

    public static void removeOnStepChangeCall(OnStepChangedCall onStepChangedCall) {
        if (hStep != null){
            hStep.removeOnStepChangeCall(onStepChangedCall);
        }else {
            CrashReport.postCatchedException(new Exception("hStep is null removeOnStepChangeCall" + instance()));
        }
    }

    public static Resources resources() {
        return instance().getResources();
    }

    public static void setTodayStep(int step) {
        if (hStep != null)
            hStep.setTodayStep(step);
        else
            CrashReport.postCatchedException(new Exception("hStep is null setTodayStep" + instance()));
    }

    public static User user() {
        return user;
    }

    public static String userId() {
        return user().getUserId();
    }

    /**
     * Notification channels exist only from API 26. The lookup skips creation when the channel
     * already exists, so repeated calls do nothing.
     */
    private void initChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//O=26
            NotificationManager notificationManager = (NotificationManager) instance().getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("dragon_notifycation") == null) {
                NotificationChannel channel = new NotificationChannel("dragon_notifycation", "dragon_notifycation", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public String buglyAppId() {
        return PkgModifyManager.strategy().buglyAppId();
    }

    @Override
    public void init() {
        // Failures in the OAID library setup are printed and swallowed so the rest of start-up
        // still runs.
        try {
            JLibrary.InitEntry(instance());
            MiitHelper.getInstance().init(instance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PkgModifyManager.abt.getInstance();

        // recent() falls back to a blank User, so user is non-null from here until tini().
        user = User.recent();

        initChannel();

        // InitializeService is started 3 * 1000 = 3000 ms later, through a Handler on the thread
        // running init().
        new Handler().postDelayed(() -> InitializeService.start(getApplicationContext()), 3 * 1000);

        // rxjava error
        RxJavaPlugins.setErrorHandler(throwable -> Log.d("RxJava-ErrorHandler", throwable == null ? "subscriber error" : throwable.getMessage()));

        // glide
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);

        // SensorsData
        SAConfigOptions saConfigOptions = new SAConfigOptions(Host.apiHit());
        // The SensorsData endpoint comes from Host.apiHit(), so it depends on whichever
        // environment Host has set at this point.
        saConfigOptions.enableLog(false);
        SensorsDataAPI.sharedInstance(this, saConfigOptions);

        // hStep
        hStep = HStep.getInstance();

        // hStep is assigned and bound near the end of init(), so the step helpers called earlier
        // in start-up take their null-report path.
        hStep.bindService();

        // 应用加载结束时间
        HAppInitTime.appEnd = System.currentTimeMillis();

        // Both listener callbacks are empty; the registration matters for the foreground-time
        // reporting that HActivityLifecycle does itself.
        registerActivityLifecycleCallbacks(new HActivityLifecycle(new HActivityLifecycle.OnAppStatusListener() {
            @Override
            public void onBack() {
            }

            @Override
            public void onFront() {
            }
        }));

    }

    /**
     * Host and Api always receive the same environment: the cached "apiEnv" if one is set,
     * otherwise "production".
     */
    @Override
    public void initCurrent() {
        // 缓存的环境
        String currentEnv = Pref.get("apiEnv");
        if (Str.empty(currentEnv)) {
            // 自动配置当前环境
            Host.setCurrentEnv("production");
            Api.setCurrentEnv("production");
        } else {
            // 指定过环境
            Host.setCurrentEnv(currentEnv);
            Api.setCurrentEnv(currentEnv);
        }
    }

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * Listeners are cleared before the service is unbound, and hStep is nulled so later step
     * helper calls report instead of using a stale instance.
     */
    @Override
    public void tini() {
        user = null;
        if (hStep != null){
            hStep.clearOnStepChangeCall();
            hStep.unBindService();
            hStep = null;
        }
    }

    @Override
    public String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }
}
