/*
 * Robolectric tests of the in-app web pages. The static helpers reach Home, the mall page, the top
 * fragment and its ShadowWebView, fire page-finished, push bridge messages and find or dismiss the
 * top overlay; other test classes import them. Each test drives a page through the WebViewClient,
 * WebChromeClient and download listener the app installs, and checks titles, progress, intercepted
 * links, downloads and back handling.
 */
package com.bravatro.huankuaizou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.base.controller.BaseFragment;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.application.App;
import com.bravatro.huankuaizou.controller.homes.Home;
import com.bravatro.huankuaizou.controller.homes.HomeHowGetMoney;
import com.bravatro.huankuaizou.support_tech.browser.BrowserActivity;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.bravatro.huankuaizou.support_tech.browser.BrowserNoActionBar;
import com.bravatro.huankuaizou.support_tech.browser.BrowserX5;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** From the first start to Home, on the given tab (0 walk .. 3 me). */
    static MainActivity home(int tab) {
        // Logs in with WeChat from a first start, closes the new account's reward dialogs, then
        // selects the tab and lets it settle for 500 ms.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.loginWithWechat(main);
        Flows.closeRewards(main);
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(tab).select();
        Flows.run(500);
        return main;
    }

    /** Home, profile tab, withdraw: the mall page. */
    static BrowserManor mall() {
        // Tab 3 is the profile tab, whose withdraw button opens the mall as a BrowserManor on top.
        MainActivity main = home(3);
        main.findViewById(R.id.home_profile_windraw).performClick();
        Flows.run(500);
        return (BrowserManor) top(main);
    }

    static BaseFragment top(Activity main) {
        // Casts to the base activity and returns the fragment on top of its navigator stack.
        return ((com.android.base.controller.BaseActivity) main).navigator().top();
    }

    static ShadowWebView web(WebView w) {
        return shadowOf(w);
    }

    /** The engine finishes loading the page's address. */
    static void loaded(BridgeWebView w) {
        // Reports the last loaded address as finished, as the engine would, then runs 100 ms so
        // the app's reactions take place.
        web(w).getWebViewClient().onPageFinished(w, web(w).getLastLoadedUrl());
        Flows.run(100);
    }

    /** Delivers a message of the page to the bridge and returns what the app evaluated last. */
    static String send(BridgeWebView w, String func, String... params) throws Exception {
        JSONObject p = new JSONObject();
        // params are read as key, value pairs, so an odd count throws on the missing value. For
        // example, send(w, "f", "a", "1") puts func f and params {"a":"1"} into a JSON string,
        // which is sent as the data field next to callbackId cb_1.
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        String data = new JSONObject().put("func", func).put("params", p).toString();
        w.send(new JSONObject().put("data", data).put("callbackId", "cb_1").toString());
        // Runs 3.5 s so the app's answer is in place before the last evaluated script is read.
        Flows.run(3500);
        return web(w).getLastEvaluatedJavascript();
    }

    /** The overlay shown on top of the screen, or null. */
    static View overlay(Activity a) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        // Only the decor view's last child is checked; it counts as an overlay when its tag is an
        // Overlay.
        View v = d.getChildAt(d.getChildCount() - 1);
        return v.getTag() instanceof Overlay ? v : null;
    }

    static boolean dismiss(Activity a, int id) {
        View v = overlay(a);
        // Dismisses whatever overlay is on top, but returns true only if that overlay holds a view
        // with the given id.
        boolean shown = v != null && v.findViewById(id) != null;
        if (v != null) {
            ((Overlay) v.getTag()).dismiss();
            Flows.run(100);
        }
        return shown;
    }

    static TextView title(Activity a) {
        return a.findViewById(R.id.base_actionbar_title);
    }

    @Test
    public void goldListPageInItsOwnScreen() throws Exception {
        MainActivity main = home(3);
        main.findViewById(R.id.profile_gold_list).performClick();
        Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
        // The gold list opens in its own BrowserActivity, so the test builds that activity from
        // the started intent.
        assertTrue(intent.getStringExtra("url").contains("h5/gold.html?env="));
        BrowserActivity screen = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        Flows.run(200);
        BrowserManor page = (BrowserManor) top(screen);
        ShadowWebView w = web(page.vWeb);
        assertTrue(w.getLastLoadedUrl().contains("userId=" + App.userId()));
        // The page's own title is ignored and the screen keeps its title 金币明细; progress 40 then
        // shows the bar and 100 hides it.
        w.getWebChromeClient().onReceivedTitle(page.vWeb, "页面");
        assertEquals("金币明细", title(screen).getText().toString());
        w.getWebChromeClient().onProgressChanged(page.vWeb, 40);
        assertEquals(View.VISIBLE, page.vProgress.getVisibility());
        w.getWebChromeClient().onProgressChanged(page.vWeb, 100);
        assertEquals(View.GONE, page.vProgress.getVisibility());

        // A weixin: link is taken by the app and started as an activity with that address, while
        // an http link is left to the WebView.
        assertTrue(w.getWebViewClient().shouldOverrideUrlLoading(page.vWeb, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(w.getWebViewClient().shouldOverrideUrlLoading(page.vWeb, "http://127.0.0.1/a.html"));
        // A pdf download is opened with an ACTION_VIEW intent.
        w.getDownloadListener().onDownloadStart("http://127.0.0.1/a.pdf", "", "", "", 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(screen.getApplication()).checkActivities(true); // no app views a file: nothing opens
        // With activity checking on and no app able to view it, a zip download starts nothing; an
        // apk download shows the 开始下载 toast instead.
        w.getDownloadListener().onDownloadStart("http://127.0.0.1/b.zip", "", "", "", 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        w.getDownloadListener().onDownloadStart("http://127.0.0.1/a.apk", "", "", "", 1);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        // Up goes back in the page history while the page can go back, and then shows the close
        // button; with no history, it finishes the screen.
        w.setCanGoBack(true);
        screen.findViewById(R.id.base_actionbar_up).performClick();
        assertEquals(1, w.getGoBackInvocations());
        assertTrue(screen.findViewById(R.id.base_actionbar_close).isShown());
        w.setCanGoBack(false);
        screen.findViewById(R.id.base_actionbar_up).performClick();
        Flows.run(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void agreementPageTakesPageTitleAndLogsInFromThePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WeChat counts as installed, so the WeChat button on the Login page sends its request.
        Flows.installApp("com.tencent.mm");
        Flows.passSplash();
        main.findViewById(R.id.agreement).performClick();
        Flows.run(300);
        BrowserManor page = (BrowserManor) top(main);
        ShadowWebView w = web(page.vWeb);
        w.getWebChromeClient().onReceivedTitle(page.vWeb, "用户协议");
        // A title that is an address does not replace the real one.
        w.getWebChromeClient().onReceivedTitle(page.vWeb, "http://127.0.0.1/h5/agreement.html");
        assertEquals("用户协议", title(main).getText().toString());

        int binds = TestApp.server.received("bp/user/bindOrLoginByWechat").size();
        // The page's wechatlogin message opens Login above it; ticking the agreement and answering
        // WeChat brings the page back on top.
        send(page.vWeb, "wechatlogin");
        ((CheckBox) top(main).view().findViewById(R.id.agreement_checkbox)).setChecked(true);
        top(main).view().findViewById(R.id.wechat_login).performClick();
        Flows.answerWechat();
        Flows.until(() -> top(main) == page);
        assertEquals(binds + 1, TestApp.server.received("bp/user/bindOrLoginByWechat").size()); // the Login below got no answer
        // The page reloads its url, which now carries the user id and access key; once that load
        // finishes, its history is cleared.
        assertEquals(page.url, w.getLastLoadedUrl());
        assertTrue(page.url.contains("userId=" + App.userId() + "&accessKey=" + App.user().getAccessKey()));
        loaded(page.vWeb);
        assertTrue(w.wasClearHistoryCalled());
    }

    @Test
    public void championshipCoverGoesOnPageLoaded() throws Exception {
        MainActivity main = home(0);
        main.findViewById(R.id.ll_jingbiaosai).performClick();
        Flows.run(300);
        BrowserNoActionBar page = (BrowserNoActionBar) top(main);
        assertTrue(page.url.contains("championship/index.html"));
        // The loading cover shows until the page sends pageLoaded, and hasImproveInstall is
        // answered with the string false as the last argument of the evaluated callback.
        assertTrue(page.vLoadingBg.isShown());
        assertTrue(send(page.vWeb, "hasImproveInstall").endsWith("\"false\")"));
        send(page.vWeb, "pageLoaded");
        assertNull(main.findViewById(R.id.loading));

        // A no-actionbar link with a bare file name opens that file under h5 in a new
        // BrowserNoActionBar.
        web(page.vWeb).getWebViewClient().shouldOverrideUrlLoading(page.vWeb, "ne://open-web-no-actionbar?url=lottery.html");
        Flows.run(300);
        BrowserNoActionBar lottery = (BrowserNoActionBar) top(main);
        assertTrue(lottery.url.contains("h5/lottery.html"));
        assertNull(web(lottery.vWeb).getLastEvaluatedJavascript()); // the message waits for the page
        loaded(lottery.vWeb);
        // Once the lottery page finishes loading, the app evaluates a script mentioning
        // isOpenCalendar.
        assertTrue(web(lottery.vWeb).getLastEvaluatedJavascript().contains("isOpenCalendar"));
    }

    @Test
    public void howToEarnAndX5Pages() throws Exception {
        MainActivity main = home(0);
        Home home = (Home) top(main);
        home.open(HomeHowGetMoney.nevv(home));
        Flows.run(300);
        HomeHowGetMoney how = (HomeHowGetMoney) top(main);
        assertEquals("怎么赚钱", title(main).getText().toString());
        assertTrue(web(how.vWeb).getLastLoadedUrl().contains("h5/howEarn.html?env="));
        assertTrue(web(how.vWeb).getWebViewClient().shouldOverrideUrlLoading(how.vWeb, "ne://tab_me"));
        Flows.run(300);
        assertSame(how, top(main));

        how.open(BrowserX5.nevv("http://127.0.0.1/x5.html", "X5"));
        Flows.run(300);
        BrowserX5 x5 = (BrowserX5) top(main);
        assertEquals("http://127.0.0.1/x5.html", web(x5.webView).getLastLoadedUrl());
        // tel: links in the X5 page are started as activities with the same address.
        assertTrue(web(x5.webView).getWebViewClient().shouldOverrideUrlLoading(x5.webView, "tel:10086"));
        assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
        // Up closes the X5 page and returns to the page that opened it.
        main.findViewById(R.id.base_actionbar_up).performClick();
        Flows.run(300);
        assertSame(how, top(main));
    }
}
