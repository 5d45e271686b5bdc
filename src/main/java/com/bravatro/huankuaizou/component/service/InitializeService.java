package com.bravatro.huankuaizou.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.android.base.net.exception.ApiException;
import com.bravatro.huankuaizou.manager.helper.HLocation;
import com.bravatro.huankuaizou.remote.base.ResponseObserver;
import com.bravatro.huankuaizou.remote.loader.LoaderGold;
import com.bravatro.huankuaizou.remote.loader.LoaderUser;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.remote.model.VmResultBoolean;

import java.util.ArrayList;
import java.util.List;

/**
 * Work started a little after the app starts: uploads the list of installed (non-system) apps and
 * the location, each at most once a day. The day of year of the last successful upload is kept
 * in Pref ("upload_apps_dayOfYear", "lbs_dayOfYear"); App.logout drops both, so a new user
 * uploads again. A failed upload is tried again on the next start. It also keeps the app switches
 * (VmConf) of the server.
 */
public class InitializeService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, InitializeService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadApps();
        uploadLbs();
        // the app switches that the dialogs and the game page read through VmConf.rememberedNN()
        LoaderGold.getInstance().common().subscribe(new ResponseObserver<VmConf>(null) {
            @Override
            public void onSuccess(VmConf conf) {
                conf.remember();
            }
        });
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadApps() {
        final int today = I18nCalendar.now().dayOfYear();
        if (Pref.getInt("upload_apps_dayOfYear", -1) == today) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                names.add(info.packageName);
            }
        }
        LoaderUser.getInstance().uploadApps(String.join(",", names))
                .subscribe(new DayObserver("upload_apps_dayOfYear", today));
    }

    private void uploadLbs() {
        final int today = I18nCalendar.now().dayOfYear();
        if (Pref.getInt("lbs_dayOfYear", -1) == today) {
            return;
        }
        HLocation.getInstance().requestLocation(this, (lat, lon) ->
                LoaderUser.getInstance().uploadLbs(lat, lon)
                        .subscribe(new DayObserver("lbs_dayOfYear", today)));
    }

    /**
     * Stores the day marker once the server has taken the upload; failures stay quiet, as the
     * user did not ask for this work.
     */
    private static class DayObserver extends ResponseObserver<VmResultBoolean> {
        private final String key;
        private final int day;

        DayObserver(String key, int day) {
            super(null);
            this.key = key;
            this.day = day;
        }

        @Override
        public void onSuccess(VmResultBoolean result) {
            Pref.edit().putInt(key, day).apply();
        }

        @Override
        public void onFailure(ApiException e) {
        }
    }
}
