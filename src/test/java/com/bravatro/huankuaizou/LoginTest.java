/*
 * Robolectric tests of the login screen. They cover guest registration behind the splash, WeChat
 * login answered through WXEntryActivity, the toasts and reports for refusals and failures, an
 * invite code read from the clipboard, the agreement links and skipping. Each test gets its own
 * MainActivity. tickAndClick ticks the agreement box and presses the WeChat button. answer
 * delivers a WeChat response with a chosen error code. count and last read the requests the test
 * server recorded for a path.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.application.User;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void guestIsRegisteredThenWechatLoginStoresUserAndOpensHome() {
        int registered = count("bp/user/register");
        // The WeChat package is installed first; without it the button only shows the
        // not-installed toast.
        Flows.installApp("com.tencent.mm");
        Flows.passSplash();
        String guestKey = App.user().getAccessKey();
        // The guest access key holds the user id as its second underscore-separated part. For
        // example, a key "k_42_x" gives "42". Passing the splash registers the guest exactly once.
        assertEquals(guestKey.split("_")[1], App.userId());
        assertEquals(registered + 1, count("bp/user/register"));
        tickAndClick();
        Flows.answerWechat();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
        String wxCode = App.user().getWxCode();
        // The latest bindOrLoginByWechat request carries the stored wxCode as authCode. The access
        // key replaces the guest key, and User.recent holds the same key and code.
        assertEquals(wxCode, last("bp/user/bindOrLoginByWechat").get("authCode"));
        assertNotEquals(guestKey, App.user().getAccessKey());
        assertEquals(App.user().getAccessKey(), User.recent().getAccessKey());
        assertEquals(wxCode, User.recent().getWxCode());
        assertTrue(main.navigator().top() instanceof Home);
        assertEquals(1, main.navigator().size());
    }

    @Test
    public void refusalsAndFailuresShowTheirToastsAndAreReported() {
        Flows.passSplash();
        // Clicking without ticking the agreement shows the agreement toast. Ticking without WeChat
        // installed shows the not-installed toast.
        main.findViewById(R.id.wechat_login).performClick();
        assertEquals("请阅读并勾选同意《隐私协议》和《用户协议》", ShadowToast.getTextOfLatestToast());
        tickAndClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        Flows.installApp("com.tencent.mm");
        tickAndClick();
        // In the WeChat SDK, -2 is ERR_USER_CANCEL and -4 is ERR_AUTH_DENIED. Each one leads to
        // its own toast, and the screen stays on login.
        answer(-2);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        tickAndClick();
        answer(-4);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A failure is logged under topic wxLogin, and the page view and the WeChat-button click
        // are both reported as hits.
        assertEquals("wxLogin", last("shua-day-walk/log/error").get("topic"));
        assertTrue(TestApp.server.received("hit").stream().anyMatch(p -> "AppPageView".equals(p.get("event")) && "登录".equals(p.get("page"))));
        assertTrue(TestApp.server.received("hit").stream().anyMatch(p -> "AppClick".equals(p.get("event")) && "微信登录".equals(p.get("element"))));
        assertTrue(Flows.isShown(main, R.id.login));
    }

    @Test
    public void inviteCodeOnClipboardIsBoundBeforeLeaving() {
        Flows.installApp("com.tencent.mm");
        Flows.passSplash();
        String guestId = App.userId();
        // The guest's own id on the clipboard is sent as masterId in the friend/bound request
        // before the home pager appears.
        clip(guestId);
        tickAndClick();
        Flows.answerWechat();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
        assertEquals(guestId, last("shua-day-walk/friend/bound").get("masterId"));
    }

    @Test
    public void failedInviteBindingStillLeavesForHome() {
        int bound = count("shua-day-walk/friend/bound");
        Flows.installApp("com.tencent.mm");
        Flows.passSplash();
        // An unknown code is still sent once, and its error toast is shown. Home is reached
        // anyway.
        clip("99999999");
        tickAndClick();
        Flows.answerWechat();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
        assertEquals(bound + 1, count("shua-day-walk/friend/bound"));
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndSkipLeaves() {
        Flows.passSplash();
        // Each link pushes a BrowserManor whose url names its page, and closing it returns to
        // login. Skip reaches home without WeChat.
        main.findViewById(R.id.agreement).performClick();
        Flows.run(100);
        assertTrue(((BrowserManor) main.navigator().top()).url.contains("agreement.html"));
        main.navigator().top().close();
        main.findViewById(R.id.privacy).performClick();
        Flows.run(100);
        assertTrue(((BrowserManor) main.navigator().top()).url.contains("privacy.html"));
        main.navigator().top().close();
        Flows.run(100);
        main.findViewById(R.id.skip).performClick();
        Flows.until(() -> Flows.isShown(main, R.id.home_pager));
    }

    private void tickAndClick() {
        ((CheckBox) main.findViewById(R.id.agreement_checkbox)).setChecked(true);
        // Flows.run(50) follows the click, so any toast has been posted before the caller checks
        // it.
        main.findViewById(R.id.wechat_login).performClick();
        Flows.run(50);
    }

    /** WeChat's answer with the given error code, delivered as the system would. */
    private static void answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The response is written into a bundle with toBundle and passed as intent extras.
        // WXEntryActivity is created and destroyed at once, so it handles the response while it is
        // being created.
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).create().destroy();
        Flows.run(100);
    }

    private static void clip(String text) {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
    }

    private static int count(String path) {
        return TestApp.server.received(path).size();
    }

    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = TestApp.server.received(path);
        // If nothing was recorded for the path, the test fails with the path as its message,
        // rather than with an index error.
        assertTrue(path, !list.isEmpty());
        return list.get(list.size() - 1);
    }
}
