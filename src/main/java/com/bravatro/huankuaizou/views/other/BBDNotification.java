/*
 * Each update call rebuilds the whole notification from the three figures and posts it under
 * NOTIFICATION_ID, so it replaces the previous one instead of stacking. The instance comes from
 * the abt singleton holder, whose newObj builds a plain BBDNotification. The channel named by
 * CHANNEL_ID is not created here, so on Android 8 and later it must exist before update is called.
 */
package com.bravatro.huankuaizou.views.other;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.android.base.application.BaseApp;
import com.android.base.controller.AbstractSingleTon;
import com.bravatro.huankuaizou.R;
import com.bravatro.huankuaizou.controller.MainActivity;

import java.util.Locale;

/**
 * The ongoing notification on channel "dragon_notifycation" that shows today's steps, the
 * calories they burnt and the distance walked. A tap opens the app.
 */
public class BBDNotification {

    public static final String CHANNEL_ID = "dragon_notifycation";
    public static final int NOTIFICATION_ID = 1001;

    public static AbstractSingleTon<BBDNotification> abt = new AbstractSingleTon<BBDNotification>() {
        @Override
        public BBDNotification newObj(Bundle bundle) {
            return new BBDNotification();
        }
    };

    /**
     * calories in kcal, distance in km.
     */
    public void update(int steps, float calories, float distance) {
        Context context = BaseApp.instance();
        Intent intent = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates; Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Example: calories 12.345 and distance 0.96 give "消耗12.3千卡 · 行走1.0公里"; the default locale
        // may change the decimal mark.
        String text = String.format(Locale.getDefault(), "消耗%.1f千卡 · 行走%.1f公里", calories, distance);
        // setOnlyAlertOnce keeps later updates from alerting again, and setOngoing marks the
        // notification as ongoing.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.home_walk)
                .setContentTitle("今日步数 " + steps + "步")
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is unavailable, the update is dropped without notice.
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
