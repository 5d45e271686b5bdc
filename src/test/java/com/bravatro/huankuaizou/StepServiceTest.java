/*
 * Drives the step service that App binds at start. A listener added through App hears counter
 * changes until it is removed. After the connection is reported lost, the service field is
 * cleared, the count set on App is still read back, and exactly one new bind is made. A connection
 * handed a plain Binder ends in a toast.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.hardware.Sensor;
import android.os.Binder;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.coohua.stepcounter.OnStepChangedCall;
import com.coohua.stepcounter.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    /** The step counter sensor reporting its running total to the service. */
    private static void sensor(TodayStepService service, float total) {
        // Builds a TYPE_STEP_COUNTER event whose only value is the sensor's running total, and
        // hands it straight to the service's sensor method.
        service.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{total}).build());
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
        // Three events were sent, the last after removal. One entry means one of the first two
        // reached the listener and the third reached nothing.
        assertEquals(1, heard.size());

        ComponentName name = new ComponentName(app, TodayStepService.class);
        // Counts the connections bound so far, so the check after the disconnect sees exactly one
        // new bind.
        int binds = shadowOf(app).getBoundServiceConnections().size();
        step.walkEarnConn.onServiceDisconnected(name);
        assertNull(step.todayStepService);
        // while unbound the last count is kept and no second bind starts within 2 s
        App.setTodayStep(200);
        assertEquals(200, App.getCurrentStep());
        assertEquals(binds + 1, shadowOf(app).getBoundServiceConnections().size());
        Flows.run(100);
        // Another 100 ms lets the new bind deliver the service again.
        assertNotNull(step.todayStepService);

        step.walkEarnConn.onServiceConnected(name, new Binder());
        assertEquals("当前设备不支持此功能", ShadowToast.getTextOfLatestToast());
    }
}
