package com.bravatro.huankuaizou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.android.base.helper.RAMModels;
import com.android.base.permission.HPermission;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.bravatro.huankuaizou.model.HReadNews;
import com.bravatro.huankuaizou.model.VmReadNews;
import com.bravatro.huankuaizou.song.dialog.OverlayGold;
import com.bravatro.huankuaizou.song.utils.ClickUtils;
import com.bravatro.huankuaizou.support_buss.ad.base.AdVideo;
import com.bravatro.huankuaizou.wakeup.ProcessService;
import com.bravatro.huankuaizou.wxapi.WXEntryActivity;
import com.bravatro.huankuaizou.wxapi.WXPlatform;
import com.coohua.stepcounter.TodayStepService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import apiserver.ApiServer;

/**
 * The host's part under Robolectric: one API server stand-in for the JVM, the api.host setting pointing at it,
 * the step service bound and each started service run the way the device would. Each start is a new process:
 * the statics of the app and its libraries begin as a new class loader leaves them. Everything else is the
 * app's own App.
 */
public class TestApp extends App {
    public static ApiServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.host", server.url());
        }
        newProcess();
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, TodayStepService.class), service.onBind(null));
        super.onCreate();
    }

    /** The device creates a started service and hands it the start command. */
    @Override
    public ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return name;
    }

    private static void newProcess() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((List<?>) ReflectionHelpers.getStaticField(WXEntryActivity.class, "handlers")).clear();
        ReflectionHelpers.setStaticField(WXPlatform.class, "instance", null);
        HStep step = HStep.getInstance();
        step.todayStepService = null;
        step.stepChangeCallList = null;
        step.currentStep = 0;
        step.lastBindServiceTime = 0;
        HReadNews.Holder.INSTANCE = ReflectionHelpers.callConstructor(HReadNews.class);
        VmReadNews.hasShowTip = false;
        RAMModels.getInstance().clear();
        HPermission.maps.clear();
        HPermission.resultToRequestTimes = 0;
        ClickUtils.lastClickTime = -ClickUtils.MIN_CLICK_DELAY_TIME;
        AdVideo.lastCompleteTime = 0;
        OverlayGold.lightAnimator = null;
        ProcessService.Stub.Proxy.sDefaultImpl = null;
        RxJavaPlugins.setErrorHandler(null);
        // The crash reporter of the last test's App is not yet installed in a new process.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
