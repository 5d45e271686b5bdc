package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.manager.helper.HStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.Map;

/** The walk tab: today's steps, the ladder, the dialogs it opens. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {
    MainActivity main;

    static void dump(View v, String ind) {
        String s = v.getClass().getSimpleName() + (v.getId() > 0 ? " " + v.getResources().getResourceEntryName(v.getId()) : "") + (v.isShown() ? "" : " (hidden)");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** From the start with a step counter holding today's steps: WeChat login, Home on the walk tab. */
    void start(int steps) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.run(100);
        App.setTodayStep(steps);
        Flows.loginWithWechat(main);
        Flows.until(() -> !steps().isEmpty());
        Flows.run(300);
    }

    List<Map<String, String>> steps() {
        return TestApp.server.received("shua-day-walk/walk/update/step");
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    void walkSensor(float counter) {
        HStep.getInstance().todayStepService.onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER), new float[]{counter}).build());
    }

    @Test
    public void todaysStepsAreSentAndShown() {
        start(2500);
        dump(main.getWindow().getDecorView(), "");
        assertEquals("2500", steps().get(steps().size() - 1).get("stepCount"));
        assertEquals("2500步", text(R.id.home_Walk_num));
        assertEquals(2500, ((ProgressBar) main.findViewById(R.id.home_walk_progress)).getProgress());
        assertEquals("8000步", text(R.id.tv_ladder_limit_walk));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("dragon_notifycation", n.getChannelId());
        assertEquals("今日步数 2500步", shadowOf(n).getContentTitle().toString());
        // sensor steps: the first callback is sent at once, the next only after 7 s
        int sent = steps().size();
        walkSensor(100);
        walkSensor(400);
        Flows.run(300);
        assertEquals("2800步", text(R.id.home_Walk_num));
        assertEquals(sent + 1, steps().size());
        assertEquals("2800", steps().get(sent).get("stepCount"));
        walkSensor(500);
        Flows.run(300);
        assertEquals("2900步", text(R.id.home_Walk_num));
        assertEquals(sent + 1, steps().size());
        System.out.println(ShadowToast.getTextOfLatestToast());
    }
}
