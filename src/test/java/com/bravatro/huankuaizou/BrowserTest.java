package com.bravatro.huankuaizou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.base.controller.BaseFragment;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.view.Overlay;
import com.bravatro.huankuaizou.controller.MainActivity;
import com.bravatro.huankuaizou.support_tech.browser.BrowserManor;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** From the first start to Home, on the given tab (0 walk .. 3 me). */
    static MainActivity home(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flows.loginWithWechat(main);
        ((TabLayout) main.findViewById(R.id.home_tab)).getTabAt(tab).select();
        Flows.run(500);
        return main;
    }

    /** Home, profile tab, withdraw: the mall page. */
    static BrowserManor mall() {
        MainActivity main = home(3);
        main.findViewById(R.id.home_profile_windraw).performClick();
        Flows.run(500);
        return (BrowserManor) top(main);
    }

    static BaseFragment top(Activity main) {
        return ((MainActivity) main).navigator().top();
    }

    static ShadowWebView web(WebView w) {
        return shadowOf(w);
    }

    /** Delivers a message of the page to the bridge and returns what the app evaluated last. */
    static String send(BridgeWebView w, String func, String... params) throws Exception {
        JSONObject p = new JSONObject();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        String data = new JSONObject().put("func", func).put("params", p).toString();
        web(w).getLastEvaluatedJavascript();
        w.send(new JSONObject().put("data", data).put("callbackId", "cb_1").toString());
        Flows.run(3500);
        return web(w).getLastEvaluatedJavascript();
    }

    /** The overlay shown on top of the screen, or null. */
    static View overlay(Activity a) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        View v = d.getChildAt(d.getChildCount() - 1);
        return v.getTag() instanceof Overlay ? v : null;
    }

    static boolean dismiss(Activity a, int id) {
        View v = overlay(a);
        boolean shown = v != null && v.findViewById(id) != null;
        if (v != null) {
            ((Overlay) v.getTag()).dismiss();
            Flows.run(100);
        }
        return shown;
    }

    @Test
    public void withdrawOpensMallPage() throws Exception {
        BrowserManor page = mall();
        String url = web(page.vWeb).getLastLoadedUrl();
        System.out.println(url);
        assertTrue(url.contains("h5/mall.html"));
    }
}
