package com.bravatro.huankuaizou;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import androidx.core.content.FileProvider;

import com.bravatro.huankuaizou.application.App;
import com.coohua.stepcounter.TodayStepService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/**
 * The host's part under Robolectric: one API server stand-in for the JVM, the api.host setting pointing at it,
 * and the step service bound the way the device would bind it. Everything else is the app's own App.
 */
public class TestApp extends App {
    public static ApiServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("api.host", server.url());
        }
        // a new process: the file provider's static path cache starts empty
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, TodayStepService.class), service.onBind(null));
        super.onCreate();
    }
}
