/*
 * Robolectric tests of app start. On first start, MainActivity binds the step service and, between
 * 2.9 s and 3.4 s in, starts InitializeService, which uploads the installed apps and the location
 * and stores today's day of year. A later start shows the splash ad, and back on Login needs two
 * presses within two seconds. The helpers read the started-service queue and the requests the test
 * server received.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.helper.I18nCalendar;
import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.remote.model.VmConf;
import com.bravatro.huankuaizou.component.service.InitializeService;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.user.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startBindsStepsAndUploadsAppsAndLocationOnceADay() {
        // Grants location and gives the GPS provider a last known fix, so the start has a location
        // to upload.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.25);
        here.setLongitude(121.5);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The notification channel exists before any activity starts, so the application itself
        // creates it.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("dragon_notifycation"));
        Robolectric.buildActivity(MainActivity.class).setup();
        Flows.run(2900);
        assertNotNull(App.hStep.todayStepService);
        // The service has not started at 2.9 s; this call also drains the queue, so the later call
        // sees only services started after it.
        assertNull(initializeService());
        // Baselines taken here, so the later counts are compared against them.
        int apps = count("bp/user/uploadInstalledApps"), lbs = count("bp/user/uploadLbs");
        Flows.run(500);
        Intent started = initializeService();
        assertNotNull(started);
        assertTrue(last("bp/user/uploadInstalledApps").contains(app.getPackageName()));
        assertEquals(lbs + 1, count("bp/user/uploadLbs"));
        int today = I18nCalendar.now().dayOfYear();
        assertEquals(today, Pref.getInt("upload_apps_dayOfYear", -1));
        assertEquals(today, Pref.getInt("lbs_dayOfYear", -1));
        assertTrue(VmConf.rememberedNN().newUser);

        // Starting the service again uploads the app list once more; after logout, a further run
        // uploads both the app list and the location again.
        runService(started);
        assertEquals(apps + 1, count("bp/user/uploadInstalledApps"));
        App.logout();
        runService(started);
        assertEquals(apps + 2, count("bp/user/uploadInstalledApps"));
        assertEquals(lbs + 2, count("bp/user/uploadLbs"));
    }

    @Test
    public void laterStartShowsSplashAdAndItsClickGoesOnToLoginForAGuest() {
        // The first start is run through the splash so that the second start counts as a later
        // one.
        Robolectric.buildActivity(MainActivity.class).setup();
        Flows.passSplash();
        assertTrue(App.isAnonymous());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.run(900);
        ViewGroup ad = main.findViewById(R.id.layout_splash_container);
        // The splash container's first child is the ad, labelled 广告, and Login is not yet visible
        // behind it.
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        assertFalse(Flows.isShown(main, R.id.login));
        ad.getChildAt(0).performClick();
        Flows.run(50);
        assertTrue(main.navigator().top() instanceof Login);
        // Clicking the ad leaves Login as the only fragment on the navigator.
        assertEquals(1, main.navigator().size());
    }

    @Test
    public void backOnLoginFinishesOnlyOnASecondPressWithinTwoSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.passSplash();
        // The first press only shows the hint toast; after 2.1 s the window has passed, so the
        // next press still does not finish, while a press 0.5 s after that does.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Flows.run(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Flows.run(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Pops started services until one is InitializeService and returns it; services popped before
     * it are discarded, and null means the queue ran out.
     */
    private Intent initializeService() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (InitializeService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private void runService(Intent intent) {
        app.startService(intent);
        Flows.run(300);
    }

    private static int count(String path) {
        return TestApp.server.received(path).size();
    }

    /**
     * Reads the pkgNames field of the latest request to path; with no request the index is -1 and
     * get throws.
     */
    private static String last(String path) {
        return TestApp.server.received(path).get(count(path) - 1).get("pkgNames");
    }
}
