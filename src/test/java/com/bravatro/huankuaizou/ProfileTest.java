/*
 * Tests the ME tab of Home, both for a guest and for a signed-in account. openMe starts
 * MainActivity and can record the guest id that the Login page registers, which is later bound as
 * an invite code. It then signs in and switches to the last tab, waiting until that tab's view
 * shows and its loading view is gone. Tests read views by id and tap them through click(), which
 * also runs 300 ms of looper time. They tell which page opened from the last fragment added.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.InviteFrag;
import com.bravatro.huankuaizou.controller.settings.Settings;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.support_tech.browser.BrowserActivity;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.support_buss.ad.base.AdImage;
import com.bravatro.huankuaizou.walk.fragment.HomeProfile;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The activity of the running test, read by top() and click().
     */
    MainActivity main;
    /**
     * Id of the guest account registered before sign-in; it is filled only when openMe gets a test
     * instance.
     */
    String guestId;

    /** From the start: Login (a guest is registered), WeChat sign-in, Home, then the ME tab once its account info is in. */
    static MainActivity openMe(ProfileTest t) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With null, as ShareTest passes, no guest id is recorded.
        if (t != null) { // the guest the Login page registers, a second account to invite with
            // Letting Splash pass first brings up Login, which registers the guest whose id is
            // read here.
            Flows.passSplash();
            t.guestId = App.userId();
        }
        Flows.loginWithWechat(main);
        return me(main);
    }

    /** Home's last tab, once its account info is in. */
    static MainActivity me(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.home_tab);
        // Taps the view of the last tab, which is taken to be ME.
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        // Waits on both views, because the page can be visible while its loading view still covers
        // it.
        Flows.until(() -> Flows.isShown(main, R.id.home_me) && !Flows.isShown(main, R.id.rl_loading));
        return main;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The last fragment in the activity's manager, taken as the page opened most recently.
     */
    Fragment top() {
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        Flows.run(300);
    }

    @Test
    public void guestIsSentToLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.skipLogin(main);
        me(main);
        assertEquals("点击登录", text(main, R.id.home_profile_username));
        // Each of these four entries sends a guest to Login, and back returns to ME before the
        // next one is tried.
        for (int id : new int[]{R.id.home_profile_avator, R.id.home_profile_topbg, R.id.home_profile_username,
                R.id.home_profile_inviteid}) {
            click(id);
            assertTrue(top() instanceof Login);
            main.onBackPressed();
            Flows.run(300);
        }
        // For a guest, the invite-id entry copies nothing to the clipboard.
        assertFalse(((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }

    @Test
    public void profileShowsTheAccount() {
        main = openMe(this);
        String id = App.userId();
        // These are the values the test server gives the signed-in account; the invite text and
        // the user name embed the user id.
        assertEquals("5000", text(main, R.id.home_profile_goldnum));
        assertEquals("0.50", text(main, R.id.home_profile_money));
        assertEquals("邀请码: " + id, text(main, R.id.home_profile_inviteid));
        assertEquals("微信用户" + id, text(main, R.id.home_profile_username));
        assertTrue(Flows.isShown(main, R.id.profile_input_code));
        assertTrue(Flows.isShown(main, R.id.profile_static_image_ad_container));
        // Waits until the avatar image for this id has been requested from the server.
        Flows.until(() -> !TestApp.server.received("img/avatar_" + id + ".png").isEmpty());
        // the ad answers after the user left the app: it fails and its container hides
        Flows.closeRewards(main);
        TabLayout tabs = main.findViewById(R.id.home_tab);
        AdImage ad = TaskTabTest.page(main, HomeProfile.class).adImage;
        // Leaving the ME tab and coming back resumes it, which loads a new ad and destroys the
        // AdImage held in ad.
        tabs.getTabAt(0).view.performClick();
        tabs.getTabAt(tabs.getTabCount() - 1).view.performClick();
        // After two back presses and 300 ms the activity is finishing, so the ad that answers late
        // fails.
        main.onBackPressed();
        main.onBackPressed();
        Flows.run(300);
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.profile_static_image_ad_container).getVisibility());
        // Both ad containers are hidden once the ad fails.
        assertEquals(View.GONE, main.findViewById(R.id.gdt_ad_container).getVisibility());
        assertTrue(ad.destroyed); // the resume after it loaded a new ad in its place
    }

    @Test
    public void entriesOpenTheirPages() {
        main = openMe(this);
        // Withdraw opens the mall page inside the app; the gold list starts a separate
        // BrowserActivity with url and title extras.
        click(R.id.home_profile_windraw);
        assertTrue(((BrowserNoActionBar) top()).url.contains("mall.html"));
        main.onBackPressed();
        Flows.run(300);
        click(R.id.profile_gold_list);
        Intent gold = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), gold.getComponent().getClassName());
        assertTrue(gold.getStringExtra("url").contains("gold.html"));
        assertEquals("金币明细", gold.getStringExtra("title"));
        // Tapping the invite id puts the user id on the clipboard and confirms with a toast.
        click(R.id.home_profile_inviteid);
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(App.userId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制我的邀请码", ShadowToast.getTextOfLatestToast());
        click(R.id.home_profile_setting);
        assertTrue(top() instanceof Settings);
    }

    @Test
    public void inviteCodeIsBound() {
        main = openMe(this);
        // The count is taken first, so the empty-code tap can be shown to send no request.
        int sent = TestApp.server.received("shua-day-walk/friend/bound").size();
        click(R.id.profile_input_code);
        assertTrue(top() instanceof InviteFrag);
        EditText code = main.findViewById(R.id.et_input_code);
        click(R.id.iv_post_right_now);
        assertEquals(sent, TestApp.server.received("shua-day-walk/friend/bound").size());
        // An unknown code gets an error toast. The guest registered at start is a real account, so
        // its id binds.
        code.setText("999999");
        click(R.id.iv_post_right_now);
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        code.setText(guestId);
        click(R.id.iv_post_right_now);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // After binding and going back, the invite-code entry is no longer shown.
        main.onBackPressed();
        Flows.run(500);
        assertFalse(Flows.isShown(main, R.id.profile_input_code));
    }

    @Test
    public void logoutLeavesForLogin() {
        main = openMe(this);
        String id = App.userId();
        // Sets both day markers to 5 so the logout can be seen clearing them.
        Pref.edit().putInt("upload_apps_dayOfYear", 5).putInt("lbs_dayOfYear", 5).apply();
        click(R.id.home_profile_setting);
        click(R.id.settings_logout);
        // Logout removed both keys, so the default -1 comes back. It also returned to Login,
        // dropped the sign-in code and gave a new user id.
        assertEquals(-1, Pref.getInt("upload_apps_dayOfYear", -1));
        assertEquals(-1, Pref.getInt("lbs_dayOfYear", -1));
        assertTrue(Flows.isShown(main, R.id.login));
        assertNull(App.user().getWxCode());
        assertNotEquals(id, App.userId());
    }
}
