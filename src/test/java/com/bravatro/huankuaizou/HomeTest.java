/*
 * Robolectric tests of the home screen reached after WeChat login: a cold start for a user who is
 * already logged in, the tab bar built from Tab, and tab switching by tap or by string events
 * posted on HEventBus. Each test gets its own MainActivity in main. login() runs the login flow on
 * it and returns the Home on top of its navigator. click and post each run Flows.run(200) after
 * their action, so the assertions that follow read Home's currentTab and fragmentMap after the
 * switch has been handled.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.manager.helper.HEventBus;
import com.bravatro.huankuaizou.model.Tab;
import com.bravatro.huankuaizou.walk.fragment.HomeHealth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit creates a new test instance for each test method, so every test starts with a newly
     * set-up activity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void loggedInStartShowsSplashAdThenHome() {
        // Logging in on main first means the second activity built below starts with a logged-in
        // user, and all later checks use that second activity.
        Flows.loginWithWechat(main);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.run(500);
        ViewGroup ad = again.findViewById(R.id.layout_splash_container);
        // 500 into the start, the splash container's first child is the ad text. 3000 later the
        // navigator holds exactly one entry, a Home, so the splash was replaced rather than
        // stacked under it.
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        Flows.run(3000);
        assertTrue(again.navigator().top() instanceof Home);
        assertEquals(1, again.navigator().size());
        assertTrue(Flows.isShown(again, R.id.home_pager));
    }

    @Test
    public void tabsOpenTheirPageOnceAndResumeItWhenCurrent() {
        Home home = login();
        // There is one tab per Tab constant, and each tab is tagged with its constant at the
        // position equal to its ordinal. click depends on this mapping to find the tab to press.
        assertEquals(Tab.values().length, home.vTabs.getTabCount());
        for (Tab tab : Tab.values()) {
            assertSame(tab, home.vTabs.getTabAt(tab.ordinal()).getTag());
        }
        assertSame(Tab.WALK, home.currentTab);
        // The guide-list count is read as a baseline. Each time Health is shown, the count must
        // rise by exactly one, including the second time, when the same fragment is brought back.
        int sports = TestApp.server.received("shua-day-walk/sport/guide/list").size();
        click(home, Tab.HEALTH);
        HomeHealth health = (HomeHealth) home.fragmentMap.get(Tab.HEALTH);
        assertTrue(health.isVisible());
        assertEquals(sports + 1, TestApp.server.received("shua-day-walk/sport/guide/list").size());
        click(home, Tab.WALK);
        assertTrue(health.isHidden());
        click(home, Tab.HEALTH);
        assertSame(health, home.fragmentMap.get(Tab.HEALTH));
        // Only Walk and Health exist as child fragments after three clicks, so showing a tab again
        // hides and re-shows its fragment rather than adding a new one.
        assertEquals(2, home.getChildFragmentManager().getFragments().size());
        assertEquals(sports + 2, TestApp.server.received("shua-day-walk/sport/guide/list").size());
    }

    @Test
    public void postedStringsSwitchTabsAndRestrictChangeKeepsTheCurrentOne() {
        Home home = login();
        // The event strings map to tabs as follows: openTask to TASK, openLucky to HEALTH, openMe
        // to ME, and openWalk to WALK.
        post("openTask");
        assertSame(Tab.TASK, home.currentTab);
        post("openLucky");
        assertSame(Tab.HEALTH, home.currentTab);
        post("openMe");
        assertSame(Tab.ME, home.currentTab);
        // RESTRICT_CHANGE must leave ME as the current and selected tab, and it must not add or
        // remove tabs.
        post("RESTRICT_CHANGE");
        assertSame(Tab.ME, home.currentTab);
        assertEquals(Tab.ME.ordinal(), home.vTabs.getSelectedTabPosition());
        assertEquals(Tab.values().length, home.vTabs.getTabCount());
        post("openWalk");
        assertSame(Tab.WALK, home.currentTab);
        // The win-phone icon is pressed once WALK is current again, and it answers with a toast.
        main.findViewById(R.id.iv_win_phone).performClick();
        assertEquals("抽卡赢手机", ShadowToast.getTextOfLatestToast());
    }

    private Home login() {
        Flows.loginWithWechat(main);
        return (Home) main.navigator().top();
    }

    private static void click(Home home, Tab tab) {
        // The tab is found by the tab's ordinal, which relies on the ordering checked in the tab
        // test.
        home.vTabs.getTabAt(tab.ordinal()).view.performClick();
        Flows.run(200);
    }

    private static void post(String event) {
        HEventBus.postStringEventBus(event);
        Flows.run(200);
    }
}
