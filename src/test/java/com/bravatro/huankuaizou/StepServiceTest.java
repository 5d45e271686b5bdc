package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Binder;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.bravatro.huankuaizou.views.other.BBDNotification;
import com.coohua.stepcounter.OnStepChangedCall;
import com.coohua.stepcounter.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    /** The step counter sensor reporting its running total to the service. */
    private static void sensor(TodayStepService service, float total) {
        service.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{total}).build());
    }

    @Test
    public void walkTabAndNotificationFollowTheStepService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.installApp("com.tencent.mm");
        Flows.passSplash();
        ((CheckBox) main.findViewById(R.id.agreement_checkbox)).setChecked(true);
        main.findViewById(R.id.wechat_login).performClick();
        Flows.run(100);
        Flows.answerWechat();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
        Flows.run(1000);
        TextView num = main.findViewById(R.id.home_Walk_num);
        TodayStepService service = App.hStep.todayStepService;
        // no step counter here: the walk tab seeds a count and hands it to the service
        int start = service.getCurrentStep();
        assertEquals(start + "步", num.getText().toString());

        sensor(service, 1000);
        sensor(service, 1500);
        Flows.run(500);
        assertEquals(start + 500, App.getCurrentStep());
        assertEquals((start + 500) + "步", num.getText().toString());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(BBDNotification.NOTIFICATION_ID);
        assertEquals("今日步数 " + (start + 500) + "步", n.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        List<Map<String, String>> sent = TestApp.server.received("shua-day-walk/walk/update/step");
        assertEquals(String.valueOf(start + 500), sent.get(sent.size() - 1).get("stepCount"));
    }

    @Test
    public void lostServiceIsBoundAgainAndListenersComeAndGo() {
        Application app = RuntimeEnvironment.getApplication();
        Flows.run(100);
        HStep step = App.hStep;
        TodayStepService service = step.todayStepService;
        List<Integer> heard = new ArrayList<>();
        OnStepChangedCall call = heard::add;
        App.addOnStepChangeCall(call);
        App.setTodayStep(100);
        sensor(service, 10);
        sensor(service, 15);
        App.removeOnStepChangeCall(call);
        sensor(service, 20);
        assertEquals(List.of(105), heard);
        assertEquals(110, App.getCurrentStep());

        ComponentName name = new ComponentName(app, TodayStepService.class);
        int binds = shadowOf(app).getBoundServiceConnections().size();
        step.walkEarnConn.onServiceDisconnected(name);
        assertNull(step.todayStepService);
        // while unbound the last count is kept and no second bind starts within 2 s
        App.setTodayStep(200);
        assertEquals(200, App.getCurrentStep());
        assertEquals(binds + 1, shadowOf(app).getBoundServiceConnections().size());
        Flows.run(100);
        assertNotNull(step.todayStepService);

        step.walkEarnConn.onServiceConnected(name, new Binder());
        assertEquals("当前设备不支持此功能", ShadowToast.getTextOfLatestToast());
    }
}
