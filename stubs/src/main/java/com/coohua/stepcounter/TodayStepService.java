// Stand-in for the maker's step counter library: a bound service that counts today's steps from the
// step counter sensor and reports each sensor change to its callback. Today's count and its day are
// kept in the service's own preferences, so a new service goes on from them.
package com.coohua.stepcounter;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {
    private final MyBinder binder = new MyBinder();
    private OnStepChangedCall call;
    private SharedPreferences prefs;
    private int todayStep;
    private String day = today();
    /** Last value of the sensor's running total since boot; -1 before the first reading. */
    private float lastCounter = -1;

    public class MyBinder extends Binder {
        public TodayStepService getService() {
            return TodayStepService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("today_step_service", MODE_PRIVATE);
        day = prefs.getString("day", day);
        todayStep = prefs.getInt("step", 0);
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (manager != null) {
            manager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getCurrentStep() {
        newDay();
        return todayStep;
    }

    /** Sets today's count (e.g. the server's); this is not a step and is not reported. */
    public void setTodayStep(int step) {
        newDay();
        todayStep = step;
        save();
    }

    public void onStepChangedCall(OnStepChangedCall call) {
        this.call = call;
    }

    /** Steps taken since the last reading count for today; the first reading only sets the base. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float counter = event.values[0];
        int steps = lastCounter < 0 || counter < lastCounter ? 0 : (int) (counter - lastCounter);
        lastCounter = counter;
        newDay();
        if (steps > 0) {
            todayStep += steps;
            save();
            if (call != null) {
                call.onStepChanged(todayStep);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void newDay() {
        String now = today();
        if (!now.equals(day)) {
            day = now;
            todayStep = 0;
            save();
        }
    }

    private void save() {
        prefs.edit().putString("day", day).putInt("step", todayStep).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
