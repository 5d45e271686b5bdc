package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.page.ComputeAbilityPage;
import com.bravatro.huankuaizou.controller.page.InviteFriendsPage;
import com.bravatro.huankuaizou.controller.user.Login;
import com.bravatro.huankuaizou.manager.helper.HDeepLink;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Returns whether the WebViewClient took the link, after running 300 ms for its effect.
     */
    private static boolean click(BrowserManor page, String link) {
        boolean handled = web(page.vWeb).getWebViewClient().shouldOverrideUrlLoading(page.vWeb, link);
        Flows.run(300);
        return handled;
    }

    /**
     * Closes the top fragment and waits, which brings the previous one back on top.
     */
    private static void back(Activity a) {
        top(a).close();
        Flows.run(300);
    }

    @Test
    public void linksOfAPageOpenWhatTheySay() {
        BrowserManor page = mall();
        Activity a = page.getActivity();
        assertTrue(click(page, "ne://invite-code"));
        assertTrue(dismiss(a, R.id.overlay_bind_master_code));
        assertTrue(click(page, "ne://invite-page"));
        InviteFriendsPage invite = (InviteFriendsPage) top(a);
        assertEquals(App.userId(), ((TextView) invite.view().findViewById(R.id.invite_friends_code)).getText().toString());
        back(a);
        assertTrue(click(page, "ne://my-calculature"));
        assertTrue(top(a) instanceof ComputeAbilityPage);
        back(a);
        assertTrue(click(page, "ne://open-web?url=http%3A%2F%2F127.0.0.1%2Fa%2520b.html"));
        assertTrue(((BrowserManor) top(a)).url.startsWith("http://127.0.0.1/a%20b.html?env="));
        back(a);
        // A bare file name is placed under /h5/.
        assertTrue(click(page, "ne://open-web-no-actionbar?url=x.html"));
        assertTrue(((BrowserNoActionBar) top(a)).url.contains("/h5/x.html?env="));
        back(a);
        assertSame(page, top(a));

        assertTrue(click(page, "ne://open60sTasks?url=http%3A%2F%2F127.0.0.1%2Fread"));
        assertEquals("http://127.0.0.1/read", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(click(page, "ne://openImproveInstall"));
        assertEquals("暂无安装任务", ShadowToast.getTextOfLatestToast());
        // go-home is taken and go-card is not; neither moves the mall off the top.
        assertTrue(click(page, "ne://go-home"));
        assertFalse(click(page, "ne://go-card"));
        assertSame(page, top(a));
        // A plain file name passed straight to the helper also opens under /h5/.
        HDeepLink.jumpNativeOrBrowser(page, "about.html", false);
        Flows.run(300);
        assertTrue(((BrowserManor) top(a)).url.contains("/h5/about.html?env="));
        back(a);

        // tab_task closes the mall and shows Home's task tab.
        assertTrue(click(page, "ne://tab_task"));
        Flows.run(300);
        assertFalse(page.isAdded());
        assertTrue(Flows.isShown(a, R.id.home_task));
        ((TabLayout) a.findViewById(R.id.home_tab)).getTabAt(3).select();
        Flows.run(300);
        a.findViewById(R.id.home_profile_windraw).performClick();
        Flows.run(300);
        assertTrue(click((BrowserManor) top(a), "ne://login"));
        assertTrue(top(a) instanceof Login);
        assertEquals(1, ((com.bravatro.huankuaizou.controller.MainActivity) a).navigator().size());
    }
}
