/*
 * Tests of the messages that the mall web page sends to native code through the JS bridge, driven
 * with send, mall, dismiss, overlay, top and web from BrowserTest. Depending on the message,
 * native code answers the page with JavaScript ending in OK, shows an overlay that dismiss must
 * find and close, calls a server path that is counted through TestApp.server.received, or pushes
 * or pops pages on the activity. Server counts are read just before a send, so only the requests
 * that send causes are compared.
 */
package com.bravatro.huankuaizou;

import static com.bravatro.huankuaizou.BrowserTest.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.android.base.helper.Pref;
import com.bravatro.huankuaizou.support_tech.browser.BrowserActivity;
import com.bravatro.huankuaizou.walk.fragment.CircleSheet;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;


import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * This is the tail of the JavaScript callback that native code evaluates when it answers a
     * call with success. Each check only tests the end of the evaluated script.
     */
    private static final String OK = "\"success\")";

    @Test
    public void rewardVideosAnswerThePage() throws Exception {
        BrowserManor page = mall();
        Activity a = page.getActivity();
        // All five reward-video names must answer success when leftTimes is 2. The function name
        // is the assertion message, so a failure shows which one failed.
        for (String f : new String[]{"videoAd", "videoAdCallback", "watchADVideo", "videoTask", "quickBuyVideoAd"}) {
            assertTrue(f, send(page.vWeb, f, "posName", "任务", "leftTimes", "2").endsWith(OK));
        }
        // The toasts are cleared first so that an earlier toast cannot satisfy the check. With
        // leftTimes 0, quickBuyVideoAd shows the used-up toast instead of answering.
        ShadowToast.reset();
        send(page.vWeb, "quickBuyVideoAd", "leftTimes", "0");
        assertEquals("视频次数已用完，每天20:00更新视频次数~", ShadowToast.getTextOfLatestToast());

        // goto_reward_video calls activity/join once and shows the light overlay. waterNotEnough
        // calls get/video/water once. videoPaoPaoReward shows the icon overlay. Each overlay is
        // closed before the next send.
        send(page.vWeb, "goto_reward_video");
        assertEquals(1, TestApp.server.received("shua-day-walk/activity/join").size());
        assertTrue(dismiss(a, R.id.overlay_top_light));
        send(page.vWeb, "waterNotEnough", "water", "5");
        assertEquals(1, TestApp.server.received("shua-day-walk/get/video/water").size());
        assertTrue(dismiss(a, R.id.overlay_top_icon));
        send(page.vWeb, "videoPaoPaoReward", "gold", "30");
        assertTrue(dismiss(a, R.id.overlay_top_icon));
    }

    @Test
    public void rewardOverlaysShowByMessage() throws Exception {
        BrowserManor page = mall();
        Activity a = page.getActivity();
        send(page.vWeb, "popAdNoCD", "gold", "10");
        assertTrue(dismiss(a, R.id.overlay_ad_title));
        // Closing the popAdNoCD overlay tells the page with a callback that ends in "close" rather
        // than "success".
        assertTrue(web(page.vWeb).getLastEvaluatedJavascript().endsWith("\"close\")"));
        // add_bless_overlay opens the game overlay for assetsType 1, 2, 3, 4 and 6. Type 5 is
        // shown next through speedIncomeAd, with speedTimes 60.
        for (String type : new String[]{"1", "2", "3", "4", "6"}) {
            send(page.vWeb, "add_bless_overlay", "addBlessValue", "5", "leftTimes", "3", "elementUri", "", "assetsType", type, "inviteTicket", "0");
            assertTrue(type, dismiss(a, R.id.overlay_game_title));
        }
        send(page.vWeb, "speedIncomeAd", "addBlessValue", "5", "leftTimes", "3", "elementUri", "", "assetsType", "5", "inviteTicket", "0", "speedTimes", "60");
        assertTrue(dismiss(a, R.id.overlay_game_title));
        // If fields such as addBlessValue and leftTimes are left out for type 5, no overlay
        // appears and an error toast is shown instead.
        send(page.vWeb, "add_bless_overlay", "assetsType", "5", "inviteTicket", "0");
        assertNull(overlay(a));
        assertEquals("出了点问题，稍后再试吧~", ShadowToast.getTextOfLatestToast());
        // These three messages share the top-icon overlay and take water and gold from the same
        // arguments.
        for (String f : new String[]{"nativeSign", "taskComplete", "adPaoPaoReward"}) {
            send(page.vWeb, f, "water", "5", "gold", "20");
            assertTrue(f, dismiss(a, R.id.overlay_top_icon));
        }
        send(page.vWeb, "rewardAlert", "value", "10", "type", "1");
        assertTrue(dismiss(a, R.id.iv_center_img));
    }

    @Test
    public void pageCommandsOpenShareAndClose() throws Exception {
        BrowserManor page = mall();
        Activity a = page.getActivity();
        // A wechat channel requests a share URL once. A channel it does not handle, here sms, logs
        // one error instead of sharing.
        int shares = TestApp.server.received("shua-day-walk/invite/shareUrl").size();
        send(page.vWeb, "callShareChannel", "channel", "wechat");
        assertEquals(shares + 1, TestApp.server.received("shua-day-walk/invite/shareUrl").size());
        int errors = TestApp.server.received("shua-day-walk/log/error").size();
        send(page.vWeb, "callShareChannel", "channel", "sms");
        assertEquals(errors + 1, TestApp.server.received("shua-day-walk/log/error").size());

        // open-web pushes a BrowserManor holding the given url. backLastPage, quit_champion and
        // closeCurPage, each sent from the new page, all return to the mall page, with or without
        // an action bar.
        send(page.vWeb, "open-web", "url", "http://127.0.0.1/a.html");
        BrowserManor web = (BrowserManor) top(a);
        assertEquals("http://127.0.0.1/a.html", web.url);
        send(web.vWeb, "backLastPage");
        assertSame(page, top(a));
        send(page.vWeb, "open-web-no-actionbar", "url", "http://127.0.0.1/b.html");
        send(((BrowserManor) top(a)).vWeb, "quit_champion");
        assertSame(page, top(a));
        send(page.vWeb, "open-web", "url", "http://127.0.0.1/c.html");
        send(((BrowserManor) top(a)).vWeb, "closeCurPage");
        assertSame(page, top(a));
        // mallClick opens a CircleSheet. It is closed and left to settle so that it is no longer
        // on top for the following messages.
        send(page.vWeb, "mallClick");
        assertTrue(top(a) instanceof CircleSheet);
        top(a).close();
        Flows.run(300);

        // goRecord starts a separate BrowserActivity instead of pushing a page, passing the record
        // page with an env query as url and a fixed title extra.
        send(page.vWeb, "goRecord");
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(record.getStringExtra("url").contains("/h5/record.html?env="));
        assertEquals("提现明细", record.getStringExtra("title"));

        // open_task_tab removes the mall page itself and shows the home task tab.
        send(page.vWeb, "open_task_tab");
        assertFalse(page.isAdded());
        assertTrue(Flows.isShown(a, R.id.home_task));
    }

    @Test
    public void signRemindAddsTheCheckInEventOnceAllowed() throws Exception {
        Activity a = mall().getActivity();
        // signRemind is sent from a page opened by open-web, not from the mall page.
        send(((BrowserManor) top(a)).vWeb, "open-web", "url", "http://127.0.0.1/sign.html");
        BrowserManor page = (BrowserManor) top(a);
        send(page.vWeb, "signRemind");
        // The bridge must ask for calendar write access. The test grants it on the shadow and then
        // delivers the result with all zeros, which equals PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_CALENDAR));
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Flows.run(300);
        // After the grant, the page gets success, the calender_open preference becomes true, and
        // at least one insert reaches the content resolver.
        assertTrue(web(page.vWeb).getLastEvaluatedJavascript().endsWith("\"success\")"));
        assertTrue(Pref.getBoolean("calender_open", false));
        assertFalse(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
    }
}
