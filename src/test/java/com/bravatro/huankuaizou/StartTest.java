/*
 * Starts MainActivity the way the launcher would and checks what a new user meets first: the
 * splash layout after Flows.run(100), then the login view after a further Flows.run(800).
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatro.huankuaizou.controller.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newUserGoesFromSplashToLogin() {
        // The MAIN action with the LAUNCHER category makes the start match a tap on the app icon.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Flows.run(100);
        assertTrue(Flows.isShown(main, R.id.layout_splash_root));
        Flows.run(800);
        assertTrue(Flows.isShown(main, R.id.login));
    }
}
