/*
 * Drives the app under Robolectric from a fresh MainActivity to the walk home, then works the
 * overlay dialogs through their views. home() builds and sets up the activity, skips login as a
 * guest and finds HomeWalk by searching the fragment tree. It also stores the activity in the
 * static main field that v() and text() read, so home() must run before those helpers. The first
 * test walks the task guide and the read guide, including the stored don't-tip flag and the 30
 * second reward timer; the second binds an invite code against the test server.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.overlay;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.HomeTask;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.manager.helper.HDeepLinkHandler;
import com.bravatro.huankuaizou.views.overlay.common.HOverlayTask;
import com.bravatro.huankuaizou.walk.fragment.HomeWalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The overlay layer, the guides and the invite-code dialog. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    /**
     * Set by home() and read by the static helpers; each test replaces it.
     */
    static MainActivity main;

    /** From the first start: splash, Login skipped as a guest, Home with the walk tab. */
    static HomeWalk home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.skipLogin(main);
        return find(main.getSupportFragmentManager(), HomeWalk.class);
    }

    /**
     * Depth-first search of the fragment tree: a fragment that is a c is returned, otherwise its
     * child manager is searched, and null comes back when nothing anywhere matches. For example, a
     * HomeWalk nested in a parent fragment is found through that parent's child manager.
     */
    static <T> T find(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            T t = c.isInstance(f) ? c.cast(f) : find(f.getChildFragmentManager(), c);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Looks the id up inside the current overlay, so it throws a NullPointerException when no
     * overlay is shown.
     */
    static View v(int id) {
        return overlay(main).findViewById(id);
    }

    static String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /**
     * Counts the requests the test server has received on the video-look path.
     */
    static int videos() {
        return TestApp.server.received("shua-day-walk/ad/look/video").size();
    }

    @Test
    public void taskGuideOpensTaskTabThenReadGuideStoresDontTipAndOpensPage() {
        HomeWalk walk = home();
        HOverlayTask.showReadGuideOverlay(walk);
        // Checks each of the three ways out in turn: a back press, a tap on the overlay itself,
        // and the button, which also switches to the task tab.
        main.onBackPressed();
        assertNull(overlay(main));
        HOverlayTask.showReadGuideOverlay(walk);
        overlay(main).performClick();
        assertNull(overlay(main));
        HOverlayTask.showReadGuideOverlay(walk);
        v(R.id.h_overlay_task_btn).performClick();
        // Gives the tab switch 100 ms of looper time before HomeTask is looked up.
        Flows.run(100);
        assertNull(overlay(main));
        HomeTask task = find(main.getSupportFragmentManager(), HomeTask.class);
        assertTrue(task.isVisible());

        // Shows the read guide for task 7 with a 30 second target; the content text embeds that
        // "30".
        HDeepLinkHandler.abt.getInstance().outerReadTask(task, "http://127.0.0.1/read", "30", 7);
        assertEquals("打开页面后浏览满30秒，返回即可领取奖励", text(R.id.h_overlay_content));
        ((CheckBox) v(R.id.h_overlay_dont_tip)).setChecked(true);
        v(R.id.h_overlay_btn).performClick();
        assertNull(overlay(main));
        // canTakeReward stays false until the main looper is idled for the full 30 seconds after
        // the button opened the page.
        HDeepLinkHandler handler = HDeepLinkHandler.abt.getInstance();
        assertFalse(handler.canTakeReward.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(handler.canTakeReward.get()); // read for 30 s: the reward can be taken
        // The checked box stored a preference keyed by the task id 7, so the second call for task
        // 7 shows no overlay.
        assertTrue(Pref.getBoolean("read_guide_dont_tip7", false));
        assertEquals("http://127.0.0.1/read", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        HDeepLinkHandler.abt.getInstance().outerReadTask(task, "http://127.0.0.1/read", "30", 7);
        assertNull(overlay(main));
    }

    @Test
    public void inviteCodeDialogBindsAMasterAndStaysOpenOnErrors() throws Exception {
        // Reads the first line the test server answers to a registration and keeps the digits
        // between "ak_" and the next "_". For example, "...ak_100123_x..." gives "100123", the
        // code used as the master.
        String ak = new Scanner(new URL(TestApp.server.url() + "bp/user/register").openStream()).nextLine();
        String master = ak.replaceAll(".*ak_(\\d+)_.*", "$1");
        HomeWalk walk = home();
        assertTrue(HDeepLink.jump(walk, HDeepLink.INVITE_CODE, false));
        // An empty code is rejected with a toast before any request is sent.
        v(R.id.overlay_bind_master_btn).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        ((EditText) v(R.id.overlay_bind_master_code)).setText("x" + master);
        v(R.id.overlay_bind_master_btn).performClick();
        Flows.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(overlay(main));
        ((EditText) v(R.id.overlay_bind_master_code)).setText(master);
        v(R.id.overlay_bind_master_btn).performClick();
        Flows.until(() -> overlay(main) == null);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
    }
}
