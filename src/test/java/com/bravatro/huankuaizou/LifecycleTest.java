/*
 * Robolectric tests of the app-wide lifecycle. They check how an AppUse hit with start, end and
 * duration is reported when the app goes to the background, that an ad delegate activity does not
 * count as the last stop, and that App.finish and onTerminate release permissions, location
 * updates, the user and the step service. appUses keeps only the AppUse entries among the recorded
 * hit requests, in the order they were received, so a count taken before an action marks the index
 * of the first new report.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.android.base.permission.HPermission;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.manager.helper.HLocation;
import com.bravatro.huankuaizou.manager.helper.HStep;
import com.ss.android.downloadlib.activity.TTDelegateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * The result keeps the server's order, so uses.get(before) is the first report after the
     * baseline.
     */
    private static List<Map<String, String>> appUses() {
        List<Map<String, String>> uses = new ArrayList<>();
        for (Map<String, String> hit : TestApp.server.received("hit")) {
            if ("AppUse".equals(hit.get("event"))) uses.add(hit);
        }
        return uses;
    }

    @Test
    public void goingToTheBackgroundReportsTheForegroundTime() {
        // The time is taken before the activity is built, so a valid start can never be earlier
        // than launched.
        long launched = System.currentTimeMillis();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Flows.passSplash();
        int before = appUses().size();
        main.pause().stop();
        Flows.run(200);
        List<Map<String, String>> uses = appUses();
        assertEquals(before + 1, uses.size());
        Map<String, String> use = uses.get(before);
        long start = Long.parseLong(use.get("start")), end = Long.parseLong(use.get("end"));
        assertTrue(start >= launched && end <= System.currentTimeMillis());
        // duration must equal end minus start exactly; for example, start 1000 and end 4500 give
        // 3500.
        assertEquals(end - start, Long.parseLong(use.get("duration")));
    }

    @Test
    public void onlyTheLastStopGoesToTheBackgroundAndNotTheAdDelegates() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Flows.run(100);
        int before = appUses().size();
        // With the ad delegate running, stopping main is not the last stop and reports nothing.
        // Stopping the delegate afterwards does not report either.
        ActivityController<TTDelegateActivity> ad = Robolectric.buildActivity(TTDelegateActivity.class).setup();
        main.pause().stop();
        Flows.run(200);
        assertEquals(before, appUses().size());
        ad.pause().stop();
        Flows.run(200);
        assertEquals(before, appUses().size());
        // the delegate's stop still ended the session: the next start and stop report again
        main.restart().resume();
        Flows.run(100);
        main.pause().stop();
        Flows.run(200);
        // Only this later stop of main adds a single AppUse.
        assertEquals(before + 1, appUses().size());
    }

    @Test
    public void terminatingAndFinishingReleaseTheirParts() {
        Application app = RuntimeEnvironment.getApplication();
        Flows.run(100);
        // The HStep is kept before onTerminate clears App.hStep, so its fields can still be
        // checked afterwards.
        HStep step = App.hStep;
        App.addOnStepChangeCall(n -> { });
        // An entry under key 7 makes it visible that App.finish empties HPermission.maps.
        HPermission.maps.put(7, null);
        // Permission and an enabled network provider are given so that requestLocation can deliver
        // fixes. The simulated fix after finish must not reach the callback, so fixes stays empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        List<Double> fixes = new ArrayList<>();
        HLocation.getInstance().requestLocation(app, (lat, lon) -> fixes.add(lat));

        App.finish();
        assertEquals(0, HPermission.maps.size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30);
        shadowOf(lm).simulateLocation(fix);
        Flows.run(100);
        assertEquals(List.of(), fixes);

        // onTerminate clears the user and App.hStep, nulls the step service and callback list, and
        // unbinds walkEarnConn. After that the current step reads 0.
        app.onTerminate();
        assertNull(App.user());
        assertNull(App.hStep);
        assertNull(step.todayStepService);
        assertNull(step.stepChangeCallList);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(step.walkEarnConn));
        assertEquals(0, App.getCurrentStep());
    }
}
